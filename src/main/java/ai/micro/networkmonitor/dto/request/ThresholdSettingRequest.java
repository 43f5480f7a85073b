/*
 * Lombok data holder carrying a setting id plus integer thresholds for upload and download traffic
 * in megabytes per second and CPU, memory and disk percentages.
 */
package ai.micro.networkmonitor.dto.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@Data
@NoArgsConstructor
public class ThresholdSettingRequest {
    private Long settingId;
    /**
     * Boxed Integer fields stay null when no value is supplied, unlike primitive int.
     */
    private Integer networkTrafficUploadMbPerSec;
    private Integer networkTrafficDownloadMbPerSec;
    private Integer cpuPercentage;
    private Integer memoryPercentage;
    private Integer diskUtilizationPercentage;
    private Integer diskUsagePercentage;
}
