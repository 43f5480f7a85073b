package ai.micro.networkmonitor.dto.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LinuxCred {
    private String ipAddress;
    private String username;
    /**
     * PASSWORD or PRIVATEKEY; privateKey holds the key file's path.
     */
    private String authType;
    private String password;
    private String privateKey;
}
