/*
 * Spring Data repository for sensors with derived queries. It offers a paged name search that
 * ignores case, a paged filter on the up state, both of these combined, and a count of sensors by
 * up state.
 */
package ai.micro.networkmonitor.repository;

import ai.micro.networkmonitor.entity.Sensor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SensorRepository extends JpaRepository<Sensor, Long> {

    Page<Sensor> findBySensorNameContainingIgnoreCase(String searchKey, Pageable pageable);

    Page<Sensor> findBySensorUpState(Boolean sensorUpState, Pageable pageable);

    Page<Sensor> findBySensorUpStateAndSensorNameContainingIgnoreCase(Boolean sensorUpState, String searchKey, Pageable pageable);

    long countBySensorUpState(Boolean sensorUpState);
}
