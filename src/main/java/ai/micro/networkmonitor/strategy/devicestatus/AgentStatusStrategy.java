/*
 * The contract for one status-check pass over the monitored servers.
 */
package ai.micro.networkmonitor.strategy.devicestatus;

public interface AgentStatusStrategy {
    void isAgentActive();
}
