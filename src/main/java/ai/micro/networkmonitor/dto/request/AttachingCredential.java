/*
 * Lombok-generated data holder pairing a stored credential's id with its friendly name, built from
 * a ServerCredential entity by the static factory.
 */
package ai.micro.networkmonitor.dto.request;

import ai.micro.networkmonitor.entity.ServerCredential;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AttachingCredential {
    private Long credentialId;
    private String credentialName;

    /**
     * Copies only the id and friendly name; a null argument throws NullPointerException on the
     * first getter call.
     */
    public static AttachingCredential fromServerCredential(ServerCredential serverCredential){
        return new AttachingCredential(serverCredential.getId(), serverCredential.getCredentialFriendlyName());
    }
}
