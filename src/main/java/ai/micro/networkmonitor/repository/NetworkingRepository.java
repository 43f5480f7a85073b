/*
 * Spring Data repository for Networking rows. findFirstByOrderBySettingIdDesc returns the row with
 * the highest setting id, or empty when there is none.
 */
package ai.micro.networkmonitor.repository;

import ai.micro.networkmonitor.entity.Networking;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NetworkingRepository extends JpaRepository<Networking, Integer> {

    Optional<Networking> findFirstByOrderBySettingIdDesc();
}
