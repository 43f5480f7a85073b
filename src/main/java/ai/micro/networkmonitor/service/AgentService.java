package ai.micro.networkmonitor.service;

/**
 * The agent's life cycle on a monitored server, and the local agent's status and log.
 */
public interface AgentService {

    void launchAgent(Long serverId);

    String getInstallationStatus(Long serverId);

    void removeInstallationStatusKey(Long serverId);

    String getAgentLog(Long serverId);

    String getLocalAgentLog();

    String getLocalAgentRunningStatus();

    String removeAgent(Long serverId);

    String restartAgent(Long serverId);

    String stopAgent(Long serverId);
}
