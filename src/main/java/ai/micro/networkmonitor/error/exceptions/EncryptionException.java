/*
 * Unchecked exception that carries only a message for a failed encryption.
 */
package ai.micro.networkmonitor.error.exceptions;

public class EncryptionException extends RuntimeException {
    public EncryptionException(String message) {
        super(message);
    }
}
