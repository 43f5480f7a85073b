/*
 * Lombok data holder giving a sensor's name, a device id and a scanning interval kept as a string.
 */
package ai.micro.networkmonitor.dto.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SensorDetails {
    private Long deviceId;
    private String scanningInterval;
    private String sensorName;
}
