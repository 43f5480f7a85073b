/*
 * Turns a Sensor entity into a flat response, copying its ids and names and reading the server and
 * sensor-type names through null checks. The entity's nullable up-state flag becomes an integer
 * code so that an unknown state can be told apart. The nine-argument constructor that fromSensor
 * uses leaves sensorData null; a caller sets it later through the Lombok setter. Lombok also
 * generates the no-argument and ten-argument constructors, accessors, equals/hashCode and
 * toString.
 */
package ai.micro.networkmonitor.dto.response;

import ai.micro.networkmonitor.entity.Sensor;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@SuppressWarnings("PMD")
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class SensorResponse {
    private Long sensorId;
    private String sensorName;
    private Long deviceId;
    private String deviceName;
    private Long sensorTypeId;
    private String sensorType;
    private String sensorTypeDisplayName;
    private String scanningInterval;
    private Integer sensorUpState;
    /**
     * Not filled by fromSensor; stays null unless set afterwards.
     */
    private AbstractSensorResponse sensorData;

    public SensorResponse(Long sensorId, String sensorName, Long deviceId, String deviceName, Long sensorTypeId, String sensorType, String sensorTypeDisplayName, String scanningInterval, Integer sensorUpState) {
        this.sensorId = sensorId;
        this.sensorName = sensorName;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.sensorTypeId = sensorTypeId;
        this.sensorType = sensorType;
        this.sensorTypeDisplayName = sensorTypeDisplayName;
        this.scanningInterval = scanningInterval;
        this.sensorUpState = sensorUpState;
    }

    /**
     * The sensor must not be null, since it is read at once; a missing server or sensor type only
     * turns the matching names into null.
     */
    public static SensorResponse fromSensor(Sensor sensor) {
        return new SensorResponse(
                sensor.getId(),
                sensor.getSensorName(),
                sensor.getServerId(),
                sensor.getServer() != null ? sensor.getServer().getServerName() : null,
                sensor.getTypeId(),
                sensor.getSensorTypes() != null ? sensor.getSensorTypes().getName() : null,
                sensor.getSensorTypes() != null ? sensor.getSensorTypes().getDisplayName() : null,
                sensor.getScanningInterval(),
                getIntegerValueForSensorUpState(sensor.getSensorUpState())
        );
    }

    // -1 = unknown, 1 = up, 0 = down
    private static Integer getIntegerValueForSensorUpState(Boolean sensorUpState){
        // Checked first because unboxing a null Boolean in the next test would throw
        // NullPointerException.
        if(sensorUpState == null){
            return -1;
        }
        if(sensorUpState){
            return 1;
        } else {
            return 0;
        }
    }
}
