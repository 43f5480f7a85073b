package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.cache.CachingService;
import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.dto.AgentStatus;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * The local agent's status from the heartbeat it keeps in Redis.
 */
@Service
@RequiredArgsConstructor
public class AgentStatusMonitor {

    private final CachingService cachingService;
    private final AppConfig appConfig;

    /**
     * WAITING without a heartbeat, RUNNING while the heartbeat (epoch milliseconds) is newer than
     * the inactivity threshold, STOPPED after.
     */
    public String calculateAgentStatus() {
        String lastHeartbeat = cachingService.getAgentLastHeartbeatFromCache();
        if (lastHeartbeat == null) {
            return AgentStatus.WAITING.name();
        }
        long age = System.currentTimeMillis() - Long.parseLong(lastHeartbeat.trim());
        return age <= appConfig.getAgentInactivityTimeThresholdMs() ? AgentStatus.RUNNING.name() : AgentStatus.STOPPED.name();
    }
}
