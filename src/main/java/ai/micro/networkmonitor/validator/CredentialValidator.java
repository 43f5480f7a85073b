/*
 * Validation step that checks, via RemoteAccessValidator and the given executor, that the remote
 * server accepts the server's credentials. It reports progress to AgentInstallStatus by server id.
 */
package ai.micro.networkmonitor.validator;

import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.service.RemoteAccessValidator;
import ai.micro.networkmonitor.service.SSHCommandExecutor;
import ai.micro.networkmonitor.util.AgentInstallStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CredentialValidator implements Validator {
    private static final Logger log = LoggerFactory.getLogger(CredentialValidator.class);

    @Override
    public ValidatorResponse validate(Server server, SSHCommandExecutor sshCommandExecutor) {
        AgentInstallStatus.updateStatus(server.getId(), "validating credentials");
        boolean isCredentialsValid = RemoteAccessValidator.validateCredentialsOnRemoteServer(server, sshCommandExecutor);

        // On rejection the status becomes "failed" and the result is false with
        // "device.invalid.credentials", so ValidationChain ends here.
        if (!isCredentialsValid) {
            AgentInstallStatus.updateStatus(server.getId(), "failed");
            log.warn("Invalid credentials: {}", server.getServerName());
            return new ValidatorResponse(false, "device.invalid.credentials");
        }

        log.info("Credentials validated successfully on server: {}", server.getServerName());
        // ValidationChain ignores this empty key and supplies its own once every step passes.
        return new ValidatorResponse(true, "");
    }
}
