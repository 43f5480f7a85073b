/*
 * Validation step that asks RemoteAccessValidator, through the supplied SSHCommandExecutor,
 * whether the agent already runs on the server. It records its progress in AgentInstallStatus
 * under the server id.
 */
package ai.micro.networkmonitor.validator;

import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.service.RemoteAccessValidator;
import ai.micro.networkmonitor.service.SSHCommandExecutor;
import ai.micro.networkmonitor.util.AgentInstallStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentRunningValidator implements Validator {
    private static final Logger log = LoggerFactory.getLogger(AgentRunningValidator.class);

    @Override
    public ValidatorResponse validate(Server server, SSHCommandExecutor sshCommandExecutor) {
        AgentInstallStatus.updateStatus(server.getId(), "validating agent status");
        boolean isAgentRunning = RemoteAccessValidator.validateIfAgentRunning(server, sshCommandExecutor);

        // Here a failing response means there is nothing to install, so the status is set to
        // "completed" rather than "failed". ValidationChain stops at this false result.
        if (isAgentRunning) {
            AgentInstallStatus.updateStatus(server.getId(), "completed");
            log.info("Agent already up and running on server : {}", server.getServerName());
            return new ValidatorResponse(false, "agent.already.running");
        }

        log.info("No agent on the server : {}", server.getServerName());
        // A passing step carries an empty message key.
        return new ValidatorResponse(true, "");
    }
}
