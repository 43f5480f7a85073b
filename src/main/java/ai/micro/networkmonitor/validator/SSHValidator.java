/*
 * Validation step that asks RemoteAccessValidator whether SSH is active on the server. It tracks
 * its stage in AgentInstallStatus under the server id.
 */
package ai.micro.networkmonitor.validator;

import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.service.RemoteAccessValidator;
import ai.micro.networkmonitor.service.SSHCommandExecutor;
import ai.micro.networkmonitor.util.AgentInstallStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSHValidator implements Validator {
    private static final Logger log = LoggerFactory.getLogger(SSHValidator.class);

    @Override
    public ValidatorResponse validate(Server server, SSHCommandExecutor sshCommandExecutor) {
        AgentInstallStatus.updateStatus(server.getId(), "validating ssh");
        boolean isSSHEnabled = RemoteAccessValidator.validateSSHOnRemoteServer(server, sshCommandExecutor);

        // An inactive SSH service sets the status to "failed" and returns false with the
        // "ssh.inactive" key, stopping any chain that runs this step.
        if (!isSSHEnabled) {
            AgentInstallStatus.updateStatus(server.getId(), "failed");
            log.warn("SSH is not enabled on server: {}", server.getServerName());
            return new ValidatorResponse(false, "ssh.inactive");
        }

        log.info("SSH is enabled on server: {}", server.getServerName());
        return new ValidatorResponse(true, "");
    }
}
