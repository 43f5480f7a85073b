/*
 * Request data for a Windows credential: domain name, username and password.
 */
package ai.micro.networkmonitor.dto.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class WindowsCred {
    private String domainName;
    private String username;
    private String password;
}
