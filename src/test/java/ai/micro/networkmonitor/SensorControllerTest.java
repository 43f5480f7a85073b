/*
 * Drives the sensor REST API end to end through TestRestTemplate: create, search, update, export,
 * state changes, counters and the paged type list. A fresh monitored server is saved before each
 * test, and every sensor request is tied to it by deviceId. The assertions show how type ids map:
 * 1 is PING, 2 is HTTP, and 3, used by add, is SNMP. Names come from unique, so searchKey narrows
 * each list to this test's own sensors even when others share the database.
 */
package ai.micro.networkmonitor;

import ai.micro.networkmonitor.dto.response.SensorResponse;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.service.IBaseService;
import ai.micro.networkmonitor.support.ApplicationTest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import static org.assertj.core.api.Assertions.assertThat;

class SensorControllerTest extends ApplicationTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private ObjectMapper mapper;
    /**
     * The service behind the API, used to read a sensor's details directly rather than over HTTP.
     */
    @Autowired
    @Qualifier("sensor")
    private IBaseService sensorService;
    private Server server;

    @BeforeEach
    void monitoredServer() {
        server = server("127.0.0.1", null, group("key"), linuxCredential("monitor", "PASSWORD", "pw", null));
    }

    @Test
    void sensorIsAddedListedUpdatedExportedAndDeleted() throws IOException {
        String name = unique("cpu");
        ResponseEntity<String> created = rest.postForEntity("/api/v1/sensor", sensorRequest(name, 1, "5 minutes"), String.class);
        // Creation answers 201, which is why it goes through postForEntity and not exchange, which
        // insists on 200.
        assertThat(created.getStatusCode()).isEqualTo(HttpStatus.CREATED);
        JsonNode sensor = mapper.readTree(created.getBody()).get("result");
        assertThat(sensor.get("deviceName").asText()).isEqualTo(server.getServerName());
        assertThat(sensor.get("sensorType").asText()).isEqualTo("PING");
        assertThat(sensor.get("sensorTypeDisplayName").asText()).isEqualTo("Ping");
        // A new sensor starts with up state -1, before any state is set; a sensor set DOWN later
        // reads as 0.
        assertThat(sensor.get("sensorUpState").asInt()).isEqualTo(-1);
        long id = sensor.get("sensorId").asLong();

        JsonNode page = exchange(HttpMethod.GET, "/api/v1/sensor?offset=0&limit=10&searchKey=" + name, null);
        assertThat(page.get("totalCount").asInt()).isEqualTo(1);
        assertThat(page.at("/result/0/sensorId").asLong()).isEqualTo(id);
        // listDetails returns a general type, so the result is cast to SensorResponse to read the
        // name.
        assertThat(((SensorResponse) sensorService.listDetails(id)).getSensorName()).isEqualTo(name);

        JsonNode updated = exchange(HttpMethod.PUT, "/api/v1/sensor/" + id, sensorRequest(name, 2, "2 hours")).get("result");
        assertThat(updated.get("sensorType").asText()).isEqualTo("HTTP");
        // The interval comes back in the same text form it was sent in.
        assertThat(updated.get("scanningInterval").asText()).isEqualTo("2 hours");

        // A second sensor at one minute, so the export can be checked at a second interval.
        long perMinute = add(unique("snmp"), "1 minute");
        JsonNode exported = exported("HTTP", id);
        assertThat(exported).isNotNull();
        // The export turns intervals into seconds: 2 hours is 2 × 3600 = 7200, and 1 minute below
        // becomes 60.
        assertThat(exported.get("scanningInterval").asText()).isEqualTo("7200");
        assertThat(exported.get("deviceIpAddress").asText()).isEqualTo("127.0.0.1");
        assertThat(exported.get("groupName").asText()).isEqualTo(server.getServerGroup().getGroupName());
        assertThat(exported("SNMP", perMinute).get("scanningInterval").asText()).isEqualTo("60");

        exchange(HttpMethod.DELETE, "/api/v1/sensor/" + id, null);
        exchange(HttpMethod.DELETE, "/api/v1/sensor/" + perMinute, null);
        assertThat(exchange(HttpMethod.GET, "/api/v1/sensor?offset=0&limit=10&searchKey=" + name, null)
                .get("totalCount").asInt()).isZero();
    }

    @Test
    void sensorStatesAreSetListedAndCounted() throws IOException {
        // Counts are read first and compared as deltas, because other sensors may already exist.
        JsonNode before = exchange(HttpMethod.GET, "/api/v1/sensor/state/counter", null).get("result");
        String prefix = unique("state");
        long down = add(prefix + "-down", "30 seconds");
        long up = add(prefix + "-up", "30 seconds");

        exchange(HttpMethod.PUT, "/api/v1/sensor/" + down + "/state/DOWN", null);
        // State names in the path are taken in any case: DOWN and up here, down and UP in the
        // lists below.
        exchange(HttpMethod.PUT, "/api/v1/sensor/" + up + "/state/up", null);
        // An unknown state must fail with a 5xx; exchange can't be used here because it requires
        // 200.
        ResponseEntity<String> refused = rest.exchange("/api/v1/sensor/" + up + "/state/SIDEWAYS", HttpMethod.PUT, null, String.class);
        assertThat(refused.getStatusCode().is5xxServerError()).isTrue();

        JsonNode downPage = exchange(HttpMethod.GET, "/api/v1/sensor/state/down?offset=0&limit=10&searchKey=" + prefix, null);
        assertThat(downPage.get("totalCount").asInt()).isEqualTo(1);
        assertThat(downPage.at("/result/0/sensorId").asLong()).isEqualTo(down);
        assertThat(downPage.at("/result/0/sensorUpState").asInt()).isZero();
        JsonNode upPage = exchange(HttpMethod.GET, "/api/v1/sensor/state/UP?offset=0&limit=10&searchKey=" + prefix, null);
        assertThat(upPage.at("/result/0/sensorId").asLong()).isEqualTo(up);

        JsonNode after = exchange(HttpMethod.GET, "/api/v1/sensor/state/counter", null).get("result");
        // Two sensors were added and one of them set down, so the total rises by 2 and the down
        // count by 1.
        assertThat(after.get("totalNumberOfSensor").asLong()).isEqualTo(before.get("totalNumberOfSensor").asLong() + 2);
        assertThat(after.get("totalNumberOfDownSensor").asInt()).isEqualTo(before.get("totalNumberOfDownSensor").asInt() + 1);
    }

    @Test
    void sensorTypesArePagedWithTheirCount() throws IOException {
        JsonNode page = exchange(HttpMethod.GET, "/api/v1/sensor/type?offset=1&limit=1", null);
        // offset=1&limit=1 returns a single entry, while totalCount still reports all 3 types.
        assertThat(page.get("totalCount").asInt()).isEqualTo(3);
        assertThat(page.get("result")).hasSize(1);
        assertThat(page.at("/result/0/displayName").asText()).isNotBlank();
    }

    /**
     * Creates an SNMP sensor and returns its id; the status is not checked, and a missing id reads
     * as 0.
     */
    private long add(String name, String interval) throws IOException {
        ResponseEntity<String> created = rest.postForEntity("/api/v1/sensor", sensorRequest(name, 3, interval), String.class);
        return mapper.readTree(created.getBody()).at("/result/sensorId").asLong();
    }

    /**
     * Returns the entry with this id from the type's list under /api/v1/sensor/config, or null
     * when none matches; a type path that is missing yields no entries and so also gives null.
     */
    private JsonNode exported(String type, long id) throws IOException {
        JsonNode exported = null;
        for (JsonNode entry : exchange(HttpMethod.GET, "/api/v1/sensor/config", null).at("/result/sensors/" + type)) {
            if (entry.get("sensorId").asLong() == id) {
                exported = entry;
            }
        }
        return exported;
    }

    /**
     * Map.of rejects null values, so every field here must be set.
     */
    private Map<String, Object> sensorRequest(String name, long typeId, String interval) {
        return Map.of("sensorTypeId", typeId, "sensorDetails",
                Map.of("deviceId", server.getId(), "sensorName", name, "scanningInterval", interval));
    }

    /**
     * Sends the body only when one is given, requires 200 and parses the whole response; callers
     * pick "result" or the paging fields themselves.
     */
    private JsonNode exchange(HttpMethod method, String path, Object body) throws IOException {
        ResponseEntity<String> response = rest.exchange(path, method, body == null ? null : new HttpEntity<>(body), String.class);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        return mapper.readTree(response.getBody());
    }
}
