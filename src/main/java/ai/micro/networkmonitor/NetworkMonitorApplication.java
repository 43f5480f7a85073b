/*
 * Starts the Spring Boot application with scheduling switched on, so @Scheduled methods such as
 * the agent heartbeat check run on their delays.
 */
package ai.micro.networkmonitor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class NetworkMonitorApplication {

    public static void main(String[] args) {
        SpringApplication.run(NetworkMonitorApplication.class, args);
    }
}
