package ai.micro.networkmonitor.scheduler;

import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.strategy.devicestatus.AgentStatusStrategyFactory;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Checks the agents of the cached servers on a fixed delay, with the strategy that
 * app.agent-status-strategy names (SSH or API).
 */
@Component
public class AgentHeartBeatScheduler {

    private final AgentStatusStrategyFactory agentStatusStrategyFactory;
    private final String strategyType;

    @Scheduled(fixedDelayString = "${app.agent-heartbeat-interval-ms}")
    public void checkAgentHeartBeat() {
        agentStatusStrategyFactory.getAgentStatusStrategy(strategyType).isAgentActive();
    }

    /**
     * One server's agent status as the event stream sends it.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class StatusEventWrapper {
        private Long id;
        private Server.Status status;
        private String lastError;
    }

    public AgentHeartBeatScheduler(final AgentStatusStrategyFactory agentStatusStrategyFactory,
            @Value("${app.agent-status-strategy:SSH}") final String strategyType) {
        this.agentStatusStrategyFactory = agentStatusStrategyFactory;
        this.strategyType = strategyType;
    }
}
