/*
 * Runs Validator steps in list order against one server and executor, returning the first failing
 * response.
 */
package ai.micro.networkmonitor.validator;

import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.service.SSHCommandExecutor;

import java.util.List;

public class ValidationChain {
    private final List<Validator> validators;

    public ValidationChain(List<Validator> validators) {
        this.validators = validators;
    }

    public ValidatorResponse validate(Server server, SSHCommandExecutor sshCommandExecutor) {
        for (Validator validator : validators) {
            ValidatorResponse validate = validator.validate(server, sshCommandExecutor);
            // Later validators never run, so their remote checks and status updates are skipped.
            if (!validate.isValidate()) {
                return validate;
            }
        }
        // An empty list also ends here.
        return new ValidatorResponse(true, "Device.validate.success");
    }
}
