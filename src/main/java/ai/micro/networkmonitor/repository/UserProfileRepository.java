/*
 * Spring Data repository for user profiles. findByUsername finds at most one match because the
 * username column is unique.
 */
package ai.micro.networkmonitor.repository;

import ai.micro.networkmonitor.entity.UserProfile;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserProfileRepository extends JpaRepository<UserProfile, Long> {

    Optional<UserProfile> findByUsername(String username);
}
