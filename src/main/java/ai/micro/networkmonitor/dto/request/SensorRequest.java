/*
 * Lombok data holder combining sensor details, a sensor type id and an AbstractSensor payload into
 * one request.
 */
package ai.micro.networkmonitor.dto.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SensorRequest {
    private SensorDetails sensorDetails;
    private Long sensorTypeId;
    private AbstractSensor sensorData;
}
