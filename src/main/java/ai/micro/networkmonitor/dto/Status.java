/*
 * Outcome flag with exactly two values, success or failure.
 */
package ai.micro.networkmonitor.dto;

public enum Status {
    SUCCESS,
    FAIL;
}
