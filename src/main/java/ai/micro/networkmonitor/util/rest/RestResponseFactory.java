package ai.micro.networkmonitor.util.rest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Factory to create the response objects
 */
public class RestResponseFactory {

    /**
     * Keyed by ResponseCode id. A later entry with the same id replaces an earlier one.
     */
    private static Map<String, ResponseCode> responseCodes;

    /**
     * Initializes the factory with the response codes.
     */
    public static void initialize(List<ResponseCode> responseCodes) {
        // A new map is built on each call, so re-initializing drops any codes that are not in the
        // new list.
        RestResponseFactory.responseCodes = new HashMap<>();
        responseCodes.forEach(rc -> RestResponseFactory.responseCodes.put(rc.getId(), rc));
    }

    /**
     * Creates success response containg result object as well.
     * 
     * @param <T> Type of the result.
     * @param result The result object.
     * @param messageId The message.
     * @return The response.
     */
    public static <T> RestResponse<T> createOkResponse(T result, String messageId) {
        // messageId must name a registered code. An unknown id yields null, and the next line
        // throws NullPointerException. This holds for every factory method here.
        ResponseCode responseCode = RestResponseFactory.responseCodes.get(messageId);
        return new RestResponse<>(HttpStatus.OK.value(), responseCode.getCode(), Status.SUCCESS, responseCode.getMessage(), null, null, null, result);
    }

    /**
     * Creates success response without result object.
     * 
     * @param messageId The message.
     * @return The response.
     */
    public static RestResponse createOkResponse(String messageId) {
        return createOkResponse(null, messageId);
    }

    /**
     * Creates paged response containing result objects.
     * 
     * @param <T> Type of the result.
     * @param result The result object.
     * @param messageId The message.
     * @param totalCount The total number of results.
     * @param offset The offset parameter.
     * @return The response.
     */
    public static <T extends List> RestResponse<T> createPageResponse(T result, String messageId, Integer totalCount, Integer offset) {
        ResponseCode responseCode = RestResponseFactory.responseCodes.get(messageId);
        // The result count is the list's own size, so a page of 20 items reports 20 whatever
        // totalCount is.
        return new RestResponse<>(HttpStatus.OK.value(), responseCode.getCode(), Status.SUCCESS, responseCode.getMessage(), offset, result.size(), totalCount, result);
    }

    /**
     * Creates ResponseEntity to return Response object for various http status codes.
     * 
     * @param <T> Type of the result.
     * @param result The result object.
     * @param messageId The message.
     * @param httpStatus The http status code.
     * @return The response.
     */
    public static <T> ResponseEntity<RestResponse<T>> createResponse(T result, String messageId, HttpStatus httpStatus) {
        ResponseCode responseCode = RestResponseFactory.responseCodes.get(messageId);
        // Any 2xx status counts as success. For example, 201 / 100 is 2, giving SUCCESS, while 404
        // / 100 is 4, giving FAIL.
        Status status = (httpStatus.value() / 100) == 2 ? Status.SUCCESS : Status.FAIL;
        // The same HTTP status goes both into the body and onto the entity. This uses the
        // constructor without offset and counts.
        return new ResponseEntity<RestResponse<T>>(
                new RestResponse<T>(httpStatus.value(), responseCode.getCode(), status, responseCode.getMessage(), result), httpStatus);

    }

    /**
     * Creates a paged ResponseEntity with http status OK.
     * 
     * @param <T> Type of list of the result.
     * @param result The result object.
     * @param messageId The message.
     * @param totalCount The total number of result present.
     * @param offset The offset parameter of the query.
     * @return The response.
     */
    public static <T extends List> ResponseEntity<RestResponse<T>> createPageResponseEntity(T result, String messageId, Integer totalCount, Integer offset) {
        return new ResponseEntity<RestResponse<T>>(createPageResponse(result, messageId, totalCount, offset), HttpStatus.OK);
    }

    /**
     * Creates paged response with an explicitly given result count.
     * 
     * @param <T> Type of the result.
     * @param result The result object.
     * @param messageId The message.
     * @param resultCount The number of result in the current query.
     * @param totalCount The total number of results.
     * @param offset The offset parameter of the query.
     * @return The response.
     */
    public static <T> RestResponse<T> createInternalPageResponse(T result, String messageId, Integer resultCount, Integer totalCount, Integer offset) {
        ResponseCode responseCode = RestResponseFactory.responseCodes.get(messageId);
        // The count is taken as given rather than from the result, so the result need not be a
        // List.
        return new RestResponse<>(HttpStatus.OK.value(), responseCode.getCode(), Status.SUCCESS, responseCode.getMessage(), offset, resultCount, totalCount, result);
    }

    /**
     * Creates ResponseEntity internally.
     * 
     * @param <T> Type of the result.
     * @param result The result object.
     * @param messageId The message.
     * @param resultCount The number of result in the current query.
     * @param totalCount The total number of results.
     * @param offset The offset parameter of the query.
     * @return The response.
     */
    public static <T> ResponseEntity<RestResponse<T>> createInternalPageResponseEntity(T result, String messageId, Integer resultCount, Integer totalCount,
            Integer offset) {
        return new ResponseEntity<RestResponse<T>>(createInternalPageResponse(result, messageId, resultCount, totalCount, offset), HttpStatus.OK);
    }

    /**
     * @return response codes.
     */
    public static Map<String, ResponseCode> getResponseCodes() {
        // Returns the map itself, not a copy. It is null until initialize runs.
        return responseCodes;
    }

}
