/*
 * Response view of a user profile. fromUserProfile copies the username, first name, last name and
 * email, and it leaves out the generated user_id.
 */
package ai.micro.networkmonitor.dto.response.user;

import ai.micro.networkmonitor.entity.UserProfile;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserDataResponse {
    private String username;
    private String firstName;
    private String lastName;
    private String email;

    public static UserDataResponse fromUserProfile(UserProfile userProfile) {
        return new UserDataResponse(userProfile.getUsername(), userProfile.getFirstName(),
                userProfile.getLastName(), userProfile.getEmail());
    }
}
