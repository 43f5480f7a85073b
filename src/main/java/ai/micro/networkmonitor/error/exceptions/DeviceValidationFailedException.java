package ai.micro.networkmonitor.error.exceptions;

import lombok.Getter;

/**
 * The remote prerequisites of a device failed; the message is the response code id.
 */
@Getter
public class DeviceValidationFailedException extends RuntimeException {
    private final String details;

    public DeviceValidationFailedException(String message, String details) {
        super(message);
        this.details = details;
    }
}
