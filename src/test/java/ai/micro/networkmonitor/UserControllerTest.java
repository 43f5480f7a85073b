/*
 * Checks that PUT /api/v1/userData creates a user on the first call and updates it on the next,
 * and that GET by username returns the latest values. A unique username makes sure the first PUT
 * is a creation even when the database is shared.
 */
package ai.micro.networkmonitor;

import ai.micro.networkmonitor.support.ApplicationTest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import static org.assertj.core.api.Assertions.assertThat;

class UserControllerTest extends ApplicationTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private ObjectMapper mapper;

    @Test
    void firstPutCreatesTheUserLaterPutUpdatesAndGetReturnsIt() throws IOException {
        String username = unique("ada");
        JsonNode created = put(Map.of("username", username, "firstName", "Ada", "lastName", "Lovelace", "email", "ada@example.org"));
        assertThat(created.get("firstName").asText()).isEqualTo("Ada");

        // Same username with every other field changed, so the GET below passes only if this PUT
        // updated the stored record.
        put(Map.of("username", username, "firstName", "Augusta", "lastName", "King", "email", "augusta@example.org"));

        JsonNode stored = mapper.readTree(rest.getForObject("/api/v1/userData?username=" + username, String.class)).get("result");
        assertThat(stored.get("username").asText()).isEqualTo(username);
        assertThat(stored.get("firstName").asText()).isEqualTo("Augusta");
        assertThat(stored.get("lastName").asText()).isEqualTo("King");
        assertThat(stored.get("email").asText()).isEqualTo("augusta@example.org");
    }

    /**
     * Accepts any 2xx status so the same helper serves both the creating and the updating call,
     * and returns only the "result" node.
     */
    private JsonNode put(Map<String, String> body) throws IOException {
        ResponseEntity<String> response = rest.exchange("/api/v1/userData", HttpMethod.PUT, new HttpEntity<>(body), String.class);
        assertThat(response.getStatusCode().is2xxSuccessful()).isTrue();
        return mapper.readTree(response.getBody()).get("result");
    }
}
