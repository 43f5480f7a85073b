/*
 * Contract for setting an item's up/down state, listing sensors by state with paging and search,
 * and aggregating sensor counts.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.dto.SensorCountAggregator;
import ai.micro.networkmonitor.dto.response.SensorResponse;
import ai.micro.networkmonitor.util.rest.ResponseWithCountDto;

public interface IStateService {

    void updateState(Long id, String state);

    ResponseWithCountDto<SensorResponse> getAllSensorByState(String state, Integer offset, Integer limit, String searchKey);

    SensorCountAggregator getSensorCountAggregation();

    /**
     * Maps state text ignoring case: "up" gives true, "DOWN" gives false, anything else throws
     * IllegalStateException, and null throws NullPointerException.
     */
    default Boolean getBooleanFromState(String state) {
        return switch (state.toUpperCase()) {
            case "UP" -> true;
            case "DOWN" -> false;
            default -> throw new IllegalStateException("Unknown state: " + state);
        };
    }
}
