package ai.micro.networkmonitor.util.rest;

/**
 * Represents the status of request.
 *
 */
public enum Status {
    /**
     * createResponse picks SUCCESS only for 2xx HTTP statuses and FAIL for all others.
     */
    SUCCESS, FAIL;
}
