package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.dto.request.user.UpdateUserDataRequest;
import ai.micro.networkmonitor.dto.response.user.UserDataResponse;
import ai.micro.networkmonitor.entity.UserProfile;
import ai.micro.networkmonitor.repository.UserProfileRepository;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class UserService {

    private final UserProfileRepository userProfileRepository;

    /**
     * The stored data of the user, or null when none is stored.
     */
    public UserDataResponse getUserData(String username) {
        return userProfileRepository.findByUsername(username).map(UserDataResponse::fromUserProfile).orElse(null);
    }

    /**
     * Creates the user's row on the first call and updates it after.
     */
    public UserDataResponse updateUserData(UpdateUserDataRequest request) {
        UserProfile userProfile = userProfileRepository.findByUsername(request.getUsername()).orElseGet(UserProfile::new);
        return UserDataResponse.fromUserProfile(userProfileRepository.save(userProfile.build(request)));
    }
}
