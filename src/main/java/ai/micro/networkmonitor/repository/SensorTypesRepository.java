/*
 * Spring Data CRUD repository for sensor types, keyed by a Long id.
 */
package ai.micro.networkmonitor.repository;

import ai.micro.networkmonitor.entity.SensorTypes;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SensorTypesRepository extends JpaRepository<SensorTypes, Long> {
}
