/*
 * Validation step that checks through RemoteAccessValidator whether SCP is usable on the server.
 * It writes "validating scp" and the outcome to AgentInstallStatus.
 */
package ai.micro.networkmonitor.validator;

import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.service.RemoteAccessValidator;
import ai.micro.networkmonitor.service.SSHCommandExecutor;
import ai.micro.networkmonitor.util.AgentInstallStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SCPValidator implements Validator {
    private static final Logger log = LoggerFactory.getLogger(SCPValidator.class);

    @Override
    public ValidatorResponse validate(Server server, SSHCommandExecutor sshCommandExecutor) {
        AgentInstallStatus.updateStatus(server.getId(), "validating scp");
        boolean isScpEnabled = RemoteAccessValidator.validateSCPOnRemoteServer(server, sshCommandExecutor);

        // When SCP is unavailable the install status is marked "failed" and "scp.not.enabled" is
        // returned with false, which halts ValidationChain.
        if (!isScpEnabled) {
            AgentInstallStatus.updateStatus(server.getId(), "failed");
            log.warn("SCP is not enabled on server: {}", server.getServerName());
            return new ValidatorResponse(false, "scp.not.enabled");
        }

        log.info("SCP is enabled on server: {}", server.getServerName());
        return new ValidatorResponse(true, "");
    }
}
