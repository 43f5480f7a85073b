package ai.micro.networkmonitor.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public abstract class SensorDataDto {
    private String groupName;
    private String deviceName;
    private String deviceIpAddress;
    private Long sensorId;
    private String sensorName;
    private String scanningInterval;

    public abstract void fromSensorData(Object sensorData);

    // Turns an interval like "5 minutes" into its number of seconds
    protected void normalizeScanningInterval() {
        // Expects "<integer> <unit>" split by one space, e.g. "2 hours" becomes "7200". Any other
        // unit keeps factor 1.
        String[] splitArr = scanningInterval.split(" ");
        var factor = getFactor(splitArr[1]);
                int normalizedValue = Integer.parseInt(splitArr[0]) * factor;
        scanningInterval = Integer.toString(normalizedValue);
    }

    private Integer getFactor(String timeUnit) {
        return switch (timeUnit) {
            case "seconds" -> 1;
            case "minute", "minutes" -> 60;
            case "hour", "hours" -> 3600;
            default -> 1;
        };
    }
}
