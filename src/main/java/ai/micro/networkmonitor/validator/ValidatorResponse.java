/*
 * Pairs a validation pass flag with a message key such as not.sudo.user.
 */
package ai.micro.networkmonitor.validator;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ValidatorResponse {
    private boolean validate;
    private String msg;
}
