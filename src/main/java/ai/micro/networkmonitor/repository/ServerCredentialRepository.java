/*
 * Spring Data CRUD repository for server credentials, keyed by a Long id.
 */
package ai.micro.networkmonitor.repository;

import ai.micro.networkmonitor.entity.ServerCredential;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ServerCredentialRepository extends JpaRepository<ServerCredential, Long> {
}
