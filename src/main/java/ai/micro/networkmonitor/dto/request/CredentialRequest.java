/*
 * Lombok data holder for a named credential request, carrying an OS name alongside Windows and
 * Linux credential objects.
 */
package ai.micro.networkmonitor.dto.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CredentialRequest {
    private String credentialName;
    private String credentialOSName;
    private WindowsCred windowsCredential;
    private LinuxCred linuxCredential;
}
