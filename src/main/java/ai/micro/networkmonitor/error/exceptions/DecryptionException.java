/*
 * Unchecked exception that carries only a message for a failed decryption.
 */
package ai.micro.networkmonitor.error.exceptions;

public class DecryptionException extends RuntimeException {
    public DecryptionException(String message) {
        super(message);
    }
}
