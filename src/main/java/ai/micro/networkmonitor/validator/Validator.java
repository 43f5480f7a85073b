/*
 * Contract for one server check; a false ValidatorResponse stops ValidationChain.
 */
package ai.micro.networkmonitor.validator;

import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.service.SSHCommandExecutor;

public interface Validator {
    public ValidatorResponse  validate(Server server, SSHCommandExecutor sshCommandExecutor);
}
