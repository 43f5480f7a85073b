/*
 * Each save inserts a new ThresholdSetting row rather than editing one. Reads take the row with
 * the highest id, so older settings stay stored but unused. The file section is rewritten only
 * when FileUtil's current values fail compare against the request. While the table is empty, reads
 * fall back to the file.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.dto.FileThresholdDataDto;
import ai.micro.networkmonitor.dto.request.ThresholdSettingRequest;
import ai.micro.networkmonitor.dto.response.ThresholdResponse;
import ai.micro.networkmonitor.entity.ThresholdSetting;
import ai.micro.networkmonitor.repository.ThresholdSettingRepository;
import ai.micro.networkmonitor.util.FileUtil;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * The alert thresholds: stored in the database and mirrored into the agent's configuration file.
 */
@Service
@RequiredArgsConstructor
public class ThresholdService {

    private final ThresholdSettingRepository thresholdSettingRepository;
    private final FileUtil fileUtil;

    /**
     * The latest stored setting, or the file's values while none is stored.
     */
    public ThresholdResponse fetchThresholdData() {
        return thresholdSettingRepository.findFirstByOrderByIdDesc()
                .map(ThresholdResponse::fromThresholdSetting)
                .orElseGet(() -> ThresholdResponse.fromFileThresholdDataDto(fileUtil.extractThresholdDataFromFile()));
    }

    public void saveThresholdData(ThresholdSettingRequest request) {
        // The row is saved before the file step and without a shared transaction, so if reading or
        // writing the file throws, the row is already stored.
        thresholdSettingRepository.save(new ThresholdSetting().build(request));
        // The file is read again on every save, so an unchanged request leaves the file untouched.
        if (!fileUtil.extractThresholdDataFromFile().compare(request)) {
            // The six request values must follow the order of FileThresholdDataDto's constructor
            // parameters, since they are passed positionally.
            fileUtil.writeSectionToFile(FileUtil.THRESHOLD_DATA_KEY, new FileThresholdDataDto(
                    request.getNetworkTrafficUploadMbPerSec(), request.getNetworkTrafficDownloadMbPerSec(),
                    request.getCpuPercentage(), request.getMemoryPercentage(),
                    request.getDiskUtilizationPercentage(), request.getDiskUsagePercentage()));
        }
    }
}
