package ai.micro.networkmonitor.util.rest;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One page of results with the number of all matching records.
 */
@Data
@AllArgsConstructor
public class ResponseWithCountDto<T> {
    private List<T> result;
    private Integer totalRecords;
}
