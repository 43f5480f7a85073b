/*
 * Reads and writes a JSON settings file whose path comes from AppConfig. The file is re-read on
 * every call, so edits made outside the program show up on the next read. Each named top-level
 * section is converted into its DTO by serialising it back to a string. Checked exceptions escape
 * unchecked through @SneakyThrows.
 */
package ai.micro.networkmonitor.util;

import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.dto.FileThresholdDataDto;
import ai.micro.networkmonitor.dto.NetworkApplianceDataDto;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FileUtil {

    public static final String THRESHOLD_DATA_KEY = "Monitoring_Alert_Threshold";
    public static final String NETWORK_APPLIANCE_DATA_KEY = "Networking";
    @Autowired
    private AppConfig appConfig;
    @Autowired
    private ObjectMapper mapper;

    @SneakyThrows
    public FileThresholdDataDto extractThresholdDataFromFile(){
        Map<String, Object> dataMap = mapper.readValue(Paths.get(appConfig.getSecurityConfigFilePath()).toFile(), new TypeReference<>() {
        });
        Object monitoringDataObj = dataMap.get(THRESHOLD_DATA_KEY);

        // If the section key is missing, the value is null, stringifyJson yields "null", and
        // Jackson then returns null rather than a DTO.
        return mapper.readValue(Util.stringifyJson(monitoringDataObj), FileThresholdDataDto.class);
    }

    @SneakyThrows
    public NetworkApplianceDataDto extractNetworkApplianceDataFromFile(){
        Map<String, Object> dataMap = mapper.readValue(Paths.get(appConfig.getSecurityConfigFilePath()).toFile(), new TypeReference<>() {
        });
        Object monitoringDataObj = dataMap.get(NETWORK_APPLIANCE_DATA_KEY);

        return mapper.readValue(Util.stringifyJson(monitoringDataObj), NetworkApplianceDataDto.class);
    }

    /**
     * Writes the values into one section of the file; the section's other keys and the other
     * sections stay as they were.
     */
    @SneakyThrows
    public void writeSectionToFile(String sectionKey, Object sectionData) {
        File file = Paths.get(appConfig.getSecurityConfigFilePath()).toFile();
        // LinkedHashMap keeps the file's key order when it is written back.
        Map<String, Object> dataMap = mapper.readValue(file, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        Map<String, Object> section = new LinkedHashMap<>();
        // A missing section, or one that is not a JSON object, starts empty and is replaced.
        if (dataMap.get(sectionKey) instanceof Map<?, ?> existing) {
            existing.forEach((key, value) -> section.put(String.valueOf(key), value));
        }
        // New values overwrite matching keys. For example, an existing {"a":1,"b":2} with data
        // {"b":3} becomes {"a":1,"b":3}.
        section.putAll(mapper.convertValue(sectionData, new TypeReference<Map<String, Object>>() {
        }));
        dataMap.put(sectionKey, section);
        mapper.writerWithDefaultPrettyPrinter().writeValue(file, dataMap);
    }
}
