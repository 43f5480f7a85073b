package ai.micro.networkmonitor.error.exceptions;

/**
 * A remote command could not be run; the message is the one of the failure behind it.
 */
public class CommandExecutionException extends RuntimeException {
    public CommandExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
