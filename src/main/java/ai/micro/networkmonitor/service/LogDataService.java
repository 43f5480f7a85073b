package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.config.AppConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Reads the agent's log: from a remote agent over HTTP, or the local agent's log file.
 */
@Service
@RequiredArgsConstructor
public class LogDataService {

    private static final Logger log = LoggerFactory.getLogger(LogDataService.class);
    private final AppConfig appConfig;
    private final RestTemplate restTemplate;

    /**
     * The body the agent at this IP answers on app.agent-log-url, or null where it does not answer.
     */
    public String getLogDataOfAgent(String ipAddress) {
        try {
            return restTemplate.getForObject(String.format(appConfig.getAgentLogUrl(), ipAddress), String.class);
        } catch (RestClientException e) {
            log.warn("No log data from the agent at {}: {}", ipAddress, e.getMessage());
            return null;
        }
    }

    public String readLogsToString() {
        try {
            return Files.readString(Paths.get(appConfig.getAgentLogPath()));
        } catch (IOException e) {
            log.warn("Cannot read the agent log {}: {}", appConfig.getAgentLogPath(), e.getMessage());
            return null;
        }
    }
}
