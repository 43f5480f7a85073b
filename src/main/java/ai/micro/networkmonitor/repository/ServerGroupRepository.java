/*
 * Spring Data CRUD repository for server groups, keyed by a Long id.
 */
package ai.micro.networkmonitor.repository;

import ai.micro.networkmonitor.entity.ServerGroup;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ServerGroupRepository extends JpaRepository<ServerGroup, Long> {
}
