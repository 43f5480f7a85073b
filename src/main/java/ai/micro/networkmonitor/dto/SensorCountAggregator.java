/*
 * Carries a total sensor count and a down-sensor count, with Lombok generating accessors and
 * constructors.
 */
package ai.micro.networkmonitor.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SensorCountAggregator {
    private Long totalNumberOfSensor;
    private Integer totalNumberOfDownSensor;

}
