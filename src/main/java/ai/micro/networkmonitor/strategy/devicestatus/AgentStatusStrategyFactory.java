/*
 * Maps a strategy name to one of the two injected strategy beans. The match is exact and
 * case-sensitive. Any other string throws IllegalArgumentException, and a null name throws
 * NullPointerException from the string switch.
 */
package ai.micro.networkmonitor.strategy.devicestatus;

import org.springframework.stereotype.Component;

@Component
public class AgentStatusStrategyFactory {
    private final AgentStatusApiStrategy apiStrategy;
    private final AgentStatusSSHStrategy sshStrategy;
    public AgentStatusStrategy getAgentStatusStrategy(String strategyType) {
        return switch (strategyType){
            case "API" -> apiStrategy;
            case "SSH" -> sshStrategy;
            default -> throw new IllegalArgumentException("Invalid strategy: " + strategyType);
        };
    }
    public AgentStatusStrategyFactory(final AgentStatusApiStrategy apiStrategy, final AgentStatusSSHStrategy sshStrategy) {
        this.apiStrategy = apiStrategy;
        this.sshStrategy = sshStrategy;
    }
}
