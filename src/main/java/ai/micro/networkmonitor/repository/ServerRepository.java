package ai.micro.networkmonitor.repository;

import ai.micro.networkmonitor.entity.Server;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ServerRepository extends JpaRepository<Server, Long> {

    /**
     * Servers whose name or IP address contains the key, ignoring case.
     */
    @Query("SELECT s FROM Server s WHERE LOWER(s.serverName) LIKE LOWER(CONCAT('%', :searchKey, '%')) "
            + "OR LOWER(s.ipAddress) LIKE LOWER(CONCAT('%', :searchKey, '%'))")
    Page<Server> findAllBasedOnKey(@Param("searchKey") String searchKey, Pageable pageable);
}
