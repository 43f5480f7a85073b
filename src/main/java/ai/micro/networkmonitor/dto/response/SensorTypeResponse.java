/*
 * Response view of a sensor type. fromSensorTypes copies the entity's id, name and display name,
 * and it throws NullPointerException when given a null entity.
 */
package ai.micro.networkmonitor.dto.response;

import ai.micro.networkmonitor.entity.SensorTypes;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SensorTypeResponse {
    private Long typeId;
    private String name;
    private String displayName;

    public static SensorTypeResponse fromSensorTypes(SensorTypes sensorTypes) {
        return new SensorTypeResponse(sensorTypes.getId(), sensorTypes.getName(), sensorTypes.getDisplayName());
    }
}
