package ai.micro.networkmonitor.dto;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Every sensor for the monitoring agent, grouped by the name of its sensor type.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MonitoringSensorConfig {
    private Map<String, List<SensorDataDto>> sensors;
}
