/*
 * Checks the threshold and network-appliance settings APIs. These read from security-config.json
 * until something is saved, then from the database. Each save is also written back into the file.
 * Before each test the file is copied fresh from src/main/resources into CONFIG and both
 * repositories are emptied, so every test starts from the file's defaults. get returns only the
 * "result" node, and postOk requires 200.
 */
package ai.micro.networkmonitor;

import ai.micro.networkmonitor.repository.NetworkingRepository;
import ai.micro.networkmonitor.repository.ThresholdSettingRepository;
import ai.micro.networkmonitor.support.ApplicationTest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import static org.assertj.core.api.Assertions.assertThat;

class SettingsControllerTest extends ApplicationTest {

    /**
     * The copy the tests read back after each save to see what was written into it.
     */
    private static final Path CONFIG = Path.of("target/test-security-config.json");

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private ObjectMapper mapper;
    @Autowired
    private ThresholdSettingRepository thresholdSettingRepository;
    @Autowired
    private NetworkingRepository networkingRepository;

    @BeforeEach
    void freshConfigFileAndNoStoredSettings() throws IOException {
        Files.copy(Path.of("src/main/resources/security-config.json"), CONFIG, StandardCopyOption.REPLACE_EXISTING);
        thresholdSettingRepository.deleteAll();
        networkingRepository.deleteAll();
    }

    @Test
    void thresholdsComeFromTheFileUntilSavedThenFromTheStoreAndTheFile() throws IOException {
        JsonNode fromFile = get("/api/v1/threshold/setting");
        // A null settingId marks values taken from the file rather than from the database.
        assertThat(fromFile.get("settingId").isNull()).isTrue();
        // 90 is the file's CPU threshold, the same value posted in the next test.
        assertThat(fromFile.get("cpuPercentage").asInt()).isEqualTo(90);

        postOk("/api/v1/threshold/setting", Map.of("networkTrafficUploadMbPerSec", 50, "networkTrafficDownloadMbPerSec", 60,
                "cpuPercentage", 75, "memoryPercentage", 80, "diskUtilizationPercentage", 70, "diskUsagePercentage", 65));

        JsonNode stored = get("/api/v1/threshold/setting");
        assertThat(stored.get("settingId").isNull()).isFalse();
        assertThat(stored.get("cpuPercentage").asInt()).isEqualTo(75);
        // Saving rewrites the threshold section of the file, while its networking section stays as
        // it was, still naming core-switch.
        JsonNode file = mapper.readTree(CONFIG.toFile());
        assertThat(file.at("/Monitoring_Alert_Threshold/Cpu_percentage").asInt()).isEqualTo(75);
        assertThat(file.at("/Monitoring_Alert_Threshold/NetworkTrafficDownload_MB_per_sec").asInt()).isEqualTo(60);
        assertThat(file.at("/Networking/SNMP_Enabled_Devices/0/Device_Name").asText()).isEqualTo("core-switch");

        long settingId = stored.get("settingId").asLong();
        // Posting with the existing settingId and only cpuPercentage updates that row instead of
        // adding one: the id read back is unchanged and the repository now holds 55.
        postOk("/api/v1/threshold/setting", Map.of("settingId", settingId, "cpuPercentage", 55));
        assertThat(get("/api/v1/threshold/setting").get("settingId").asLong()).isEqualTo(settingId);
        assertThat(thresholdSettingRepository.findById(settingId).orElseThrow().getCpuPercentage()).isEqualTo(55);
    }

    @Test
    void thresholdsEqualToTheFileLeaveTheFileAlone() throws IOException {
        // Setting the modified time to 0 lets the test tell whether the save touched the file at
        // all.
        Files.setLastModifiedTime(CONFIG, FileTime.fromMillis(0));
        // These six values are the ones the test expects the file to hold already, so the save
        // must leave the file's time still at 0 and the read-back CPU value at 90.
        postOk("/api/v1/threshold/setting", Map.of("networkTrafficUploadMbPerSec", 100, "networkTrafficDownloadMbPerSec", 100,
                "cpuPercentage", 90, "memoryPercentage", 90, "diskUtilizationPercentage", 85, "diskUsagePercentage", 90));
        assertThat(Files.getLastModifiedTime(CONFIG).toMillis()).isZero();
        assertThat(get("/api/v1/threshold/setting").get("cpuPercentage").asInt()).isEqualTo(90);
    }

    @Test
    void applianceSettingsComeFromTheFileThenFromWhatWasSaved() throws IOException {
        JsonNode fromFile = get("/api/v1/network-appliance/settings");
        assertThat(fromFile.get("settingId").isNull()).isTrue();
        assertThat(fromFile.get("enabled").asBoolean()).isTrue();
        assertThat(fromFile.at("/settings/0/deviceName").asText()).isEqualTo("core-switch");

        // One device replaces the file's device list, and enabled is switched off.
        postOk("/api/v1/network-appliance/settings", Map.of("enabled", false, "settings", List.of(Map.of(
                "deviceName", "edge-router", "deviceType", "router", "deviceIp", "127.0.0.2", "snmpCommunity", "private"))));

        JsonNode saved = get("/api/v1/network-appliance/settings");
        assertThat(saved.get("settingId").isNull()).isFalse();
        assertThat(saved.get("enabled").asBoolean()).isFalse();
        assertThat(saved.get("settings")).hasSize(1);
        assertThat(saved.at("/settings/0/deviceIp").asText()).isEqualTo("127.0.0.2");
        JsonNode file = mapper.readTree(CONFIG.toFile());
        assertThat(file.at("/Networking/Enabled").asBoolean()).isFalse();
        assertThat(file.at("/Networking/SNMP_Enabled_Devices/0/SNMP_Community").asText()).isEqualTo("private");
        // The threshold section keeps the file's value, while the networking part reflects the
        // save.
        assertThat(file.at("/Monitoring_Alert_Threshold/Cpu_percentage").asInt()).isEqualTo(90);
    }

    private JsonNode get(String path) throws IOException {
        ResponseEntity<String> response = rest.getForEntity(path, String.class);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        return mapper.readTree(response.getBody()).get("result");
    }

    private void postOk(String path, Object body) {
        assertThat(rest.postForEntity(path, body, String.class).getStatusCode()).isEqualTo(HttpStatus.OK);
    }
}
