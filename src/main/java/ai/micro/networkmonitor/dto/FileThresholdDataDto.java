/*
 * Holds six integer resource thresholds bound to fixed JSON keys, and checks whether a threshold
 * request carries the same values.
 */
package ai.micro.networkmonitor.dto;

import ai.micro.networkmonitor.dto.request.ThresholdSettingRequest;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class FileThresholdDataDto {

  @JsonProperty("NetworkTrafficUpload_MB_per_sec")
  private Integer networkTrafficUpload;

  @JsonProperty("NetworkTrafficDownload_MB_per_sec")
  private Integer networkTrafficDownload;

  @JsonProperty("Cpu_percentage")
  private Integer cpuPercentage;

  @JsonProperty("Memory_percentage")
  private Integer memoryPercentage;

  @JsonProperty("DiskUtilization_percentage")
  private Integer diskUtilizationPercentage;

  @JsonProperty("DiskUsage_percentage")
  private Integer diskUsagePercentage;


  /**
   * All six pairs must match, and evaluation stops at the first mismatch; the private equals
   * overload below is separate from the Lombok-generated equals(Object).
   */
  public Boolean compare(ThresholdSettingRequest request){
    return equals(networkTrafficDownload, request.getNetworkTrafficDownloadMbPerSec()) &&
        equals(networkTrafficUpload, request.getNetworkTrafficUploadMbPerSec()) &&
        equals(cpuPercentage, request.getCpuPercentage()) &&
        equals(memoryPercentage, request.getMemoryPercentage()) &&
        equals(diskUtilizationPercentage, request.getDiskUtilizationPercentage()) &&
        equals(diskUsagePercentage, request.getDiskUsagePercentage());
  }

  // A missing threshold counts as equal to an unset or zero requested value
  private Boolean equals(Integer stored, Integer requested){
    // The rule is asymmetric: stored null with requested 0 counts as a match, but stored 0 with
    // requested null falls through to Objects.equals and does not.
    if (stored == null && (requested == null || requested == 0)) {
      return true;
    }

    return Objects.equals(stored, requested);
  }
}
