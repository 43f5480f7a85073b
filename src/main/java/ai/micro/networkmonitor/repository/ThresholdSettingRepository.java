/*
 * Spring Data repository for threshold settings. findFirstByOrderByIdDesc returns the one with the
 * highest id, or empty when none exist.
 */
package ai.micro.networkmonitor.repository;

import ai.micro.networkmonitor.entity.ThresholdSetting;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ThresholdSettingRepository extends JpaRepository<ThresholdSetting, Long> {

    Optional<ThresholdSetting> findFirstByOrderByIdDesc();
}
