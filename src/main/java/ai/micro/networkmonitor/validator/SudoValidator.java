/*
 * Validation step that checks through RemoteAccessValidator whether the configured user has sudo
 * rights on the server. It records each stage in AgentInstallStatus.
 */
package ai.micro.networkmonitor.validator;

import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.service.RemoteAccessValidator;
import ai.micro.networkmonitor.service.SSHCommandExecutor;
import ai.micro.networkmonitor.util.AgentInstallStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SudoValidator implements Validator {
    private static final Logger log = LoggerFactory.getLogger(SudoValidator.class);

    @Override
    public ValidatorResponse validate(Server server, SSHCommandExecutor sshCommandExecutor) {
        AgentInstallStatus.updateStatus(server.getId(), "validating sudo");
        boolean isSudoUser = RemoteAccessValidator.validateSudoAccessOnRemoteServer(server, sshCommandExecutor);

        // Without sudo the status is set to "failed" and false is returned with "not.sudo.user",
        // so ValidationChain runs no later steps.
        if (!isSudoUser) {
            AgentInstallStatus.updateStatus(server.getId(), "failed");
            log.warn("User does not have sudo access on server: {}", server.getServerName());
            return new ValidatorResponse(false, "not.sudo.user");
        }

        log.info("User has sudo access on server: {}", server.getServerName());
        return new ValidatorResponse(true, "");
    }
}
