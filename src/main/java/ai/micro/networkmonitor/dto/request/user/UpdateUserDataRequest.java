/*
 * Request body holding the four user fields that UserProfile.build copies onto a profile.
 */
package ai.micro.networkmonitor.dto.request.user;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class UpdateUserDataRequest {
    private String username;
    private String firstName;
    private String lastName;
    private String email;
}
