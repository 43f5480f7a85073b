/*
 * Builds a threshold response either from a stored ThresholdSetting or from threshold data read
 * from a file. Responses built from file data have no id, and any missing limit is replaced by
 * zero.
 */
package ai.micro.networkmonitor.dto.response;

import ai.micro.networkmonitor.dto.FileThresholdDataDto;
import ai.micro.networkmonitor.entity.ThresholdSetting;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ThresholdResponse {
	private Long settingId;
	private Integer networkTrafficUploadMbPerSec;
	private Integer networkTrafficDownloadMbPerSec;
	private Integer cpuPercentage;
	private Integer memoryPercentage;
	private Integer diskUtilizationPercentage;
	private Integer diskUsagePercentage;
	
	
	/**
	 * Copies the setting's id and six limits unchanged, so a null limit stays null here, unlike on
	 * the file path.
	 */
	public static ThresholdResponse fromThresholdSetting(ThresholdSetting thresholdSetting) {
		return new ThresholdResponse(
					thresholdSetting.getId(),
					thresholdSetting.getNetworkTrafficUploadMbPerSec(),
					thresholdSetting.getNetworkTrafficDownloadMbPerSec(),
					thresholdSetting.getCpuPercentage(),
					thresholdSetting.getMemoryPercentage(),
					thresholdSetting.getDiskUtilizationPercentage(),
					thresholdSetting.getDiskUsagePercentage()
				);
	}
	
	/**
	 * settingId is null because the file data carries no id. Each limit passes through nullToZero,
	 * so an absent cpuPercentage reads as 0.
	 */
	public static ThresholdResponse fromFileThresholdDataDto(FileThresholdDataDto fileThresholdDataDto) {
		return new ThresholdResponse(
				null,
				nullToZero(fileThresholdDataDto.getNetworkTrafficUpload()),
				nullToZero(fileThresholdDataDto.getNetworkTrafficDownload()),
				nullToZero(fileThresholdDataDto.getCpuPercentage()),
				nullToZero(fileThresholdDataDto.getMemoryPercentage()),
				nullToZero(fileThresholdDataDto.getDiskUtilizationPercentage()),
				nullToZero(fileThresholdDataDto.getDiskUsagePercentage())
			);
	}
	
	/**
	 * Returns 0 for null and any other value unchanged: null gives 0, and 80 gives 80.
	 */
	private static Integer nullToZero(Integer obj) {
		if(obj==null) return 0;
		return obj;
	}
}
