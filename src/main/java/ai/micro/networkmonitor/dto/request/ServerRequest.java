/*
 * Request body that describes one server: its name, group id, credential id, IP version and
 * address, and an optional SSH port.
 */
package ai.micro.networkmonitor.dto.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ServerRequest {
    private String serverName;
    private Long groupId;
    private Long credentialId;
    private String ipVersion;
    private String ipAddress;
    /**
     * Optional; Server.build takes 22 when it is missing.
     */
    private Integer sshPort;
}
