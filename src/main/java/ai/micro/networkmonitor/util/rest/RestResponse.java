package ai.micro.networkmonitor.util.rest;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of every REST answer: the HTTP status, the response code and its message, the paging
 * figures where a list is paged, and the result.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RestResponse<T> {
    private Integer statusCode;
    private Integer code;
    private Status status;
    private String message;
    private Integer offset;
    private Integer resultCount;
    private Integer totalCount;
    private T result;

    public RestResponse(Integer statusCode, Integer code, Status status, String message, T result) {
        this(statusCode, code, status, message, null, null, null, result);
    }
}
