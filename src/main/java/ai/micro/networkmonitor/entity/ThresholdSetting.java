/*
 * Holds one set of alert thresholds as a JPA entity with a sequence-generated id: network upload
 * and download in Mb per second, plus CPU, memory, disk utilisation and disk usage percentages.
 * build copies every limit from a request onto this instance and returns it for chaining.
 */
package ai.micro.networkmonitor.entity;

import ai.micro.networkmonitor.dto.request.ThresholdSettingRequest;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ThresholdSetting 
{
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  @Column(name = "setting_id")
  private Long id;

  private Integer networkTrafficUploadMbPerSec;
  private Integer networkTrafficDownloadMbPerSec;
  private Integer cpuPercentage;
  private Integer memoryPercentage;
  private Integer diskUtilizationPercentage;
  private Integer diskUsagePercentage;

  public ThresholdSetting build(ThresholdSettingRequest thresholdSettingRequest)
  {
    // A non-null setting id is copied so that saving targets that existing row. With null, the id
    // is left untouched, so a fresh instance gets one from the sequence.
    if(thresholdSettingRequest.getSettingId() != null) {
      this.id = thresholdSettingRequest.getSettingId();
    }

    // Each threshold is copied as is, nulls included, so a value missing from the request replaces
    // the stored one with null.
    this.networkTrafficUploadMbPerSec = thresholdSettingRequest.getNetworkTrafficUploadMbPerSec();
    this.networkTrafficDownloadMbPerSec = thresholdSettingRequest.getNetworkTrafficDownloadMbPerSec();
    this.cpuPercentage = thresholdSettingRequest.getCpuPercentage();
    this.memoryPercentage = thresholdSettingRequest.getMemoryPercentage();
    this.diskUtilizationPercentage = thresholdSettingRequest.getDiskUtilizationPercentage();
    this.diskUsagePercentage = thresholdSettingRequest.getDiskUsagePercentage();

    return this;
  }
}
