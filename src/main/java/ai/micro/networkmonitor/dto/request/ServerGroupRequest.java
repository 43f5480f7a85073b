/*
 * Request body carrying a list of AttachingCredential items for a server group.
 */
package ai.micro.networkmonitor.dto.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ServerGroupRequest {
    private List<AttachingCredential> credentials;
}
