/*
 * Checks end to end that the scheduled SSH heartbeat probes each installed server, streams the
 * statuses as server-sent events and stores them. The test opens the event stream first, then
 * saves two servers on local SSH hosts. One host answers the agent-active probe with active; the
 * other gets no answer for it. It reads events until both servers show a status other than
 * INSTALLED. It then polls the database, because the rows are written after the events are sent.
 * DirtiesContext discards this context afterwards.
 */
package ai.micro.networkmonitor;

import ai.micro.networkmonitor.cache.ServerStatusCache;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.support.ApplicationTest;
import ai.micro.networkmonitor.support.TestSshHost;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.annotation.DirtiesContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

/**
 * A context of its own whose heartbeat runs every half second.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "app.agent-heartbeat-interval-ms=500")
@DirtiesContext
class AgentHeartBeatSchedulerTest extends ApplicationTest {

    @LocalServerPort
    private int port;
    @Autowired
    private ServerStatusCache serverStatusCache;
    @Autowired
    private ObjectMapper mapper;

    @Test
    void scheduledSshCheckStoresEachAgentsStatusAndStreamsTheList() throws Exception {
        try (TestSshHost active = new TestSshHost("monitor", "pw", null);
                TestSshHost inactive = new TestSshHost("monitor", "pw", null)) {
            active.answers.put(TestSshHost.AGENT_ACTIVE, "active\n");
            // The stream is opened before the servers exist, so no heartbeat that includes them
            // can be missed.
            HttpResponse<InputStream> stream = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/v1/agent/status/stream"))
                            .header("Accept", "text/event-stream").build(),
                    HttpResponse.BodyHandlers.ofInputStream());
            // Both servers are saved after the stream opens and before any event is read.
            Server running = installed(active);
            Server stopped = installed(inactive);

            Map<Long, JsonNode> streamed = new HashMap<>();
            // The preemptive timeout aborts a readLine blocked on a stream that never delivers
            // both statuses, failing after 60 seconds instead of hanging.
            assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
                BufferedReader events = new BufferedReader(new InputStreamReader(stream.body()));
                // The loop ends when the stream closes or once both ids have a non-INSTALLED
                // status. A later event for the same id overwrites the earlier one.
                for (String line = events.readLine(); line != null && !(streamed.containsKey(running.getId())
                        && streamed.containsKey(stopped.getId())); line = events.readLine()) {
                    if (line.startsWith("data:")) {
                        // Each data line holds a JSON array of server statuses. substring(5) drops
                        // the data: prefix, and readTree skips any leading space.
                        for (JsonNode status : mapper.readTree(line.substring(5))) {
                            // INSTALLED entries are skipped because that is the status both
                            // servers were saved with, before any heartbeat checked them.
                            if (!"INSTALLED".equals(status.get("status").asText())) {
                                streamed.put(status.get("id").asLong(), status);
                            }
                        }
                    }
                }
            });
            // Closing the body ends the HTTP stream before the assertions run.
            stream.body().close();
            assertThat(streamed.get(running.getId()).get("status").asText()).isEqualTo("RUNNING");
            assertThat(streamed.get(stopped.getId()).get("status").asText()).isEqualTo("STOPPED");
            // The inactive host yields STOPPED with lastError set to Inactive Agent, both in the
            // stream and in the row.
            assertThat(streamed.get(stopped.getId()).get("lastError").asText()).isEqualTo("Inactive Agent");
            // the strategy stores the statuses after it has sent them
            assertThat(storedOnceChecked(running).getAgentStatus()).isEqualTo(Server.Status.RUNNING);
            Server stoppedRow = storedOnceChecked(stopped);
            assertThat(stoppedRow.getAgentStatus()).isEqualTo(Server.Status.STOPPED);
            assertThat(stoppedRow.getLastError()).isEqualTo("Inactive Agent");
        }
    }

    /**
     * Polls up to 100 times, 100 ms apart (about ten seconds), for the row to leave INSTALLED.
     * After that it returns whatever is stored, so a failed assertion shows the actual status.
     */
    private Server storedOnceChecked(Server server) throws InterruptedException {
        for (int attempt = 0; attempt < 100; attempt++) {
            Server stored = serverRepository.findById(server.getId()).orElseThrow();
            if (stored.getAgentStatus() != Server.Status.INSTALLED) {
                return stored;
            }
            Thread.sleep(100);
        }
        return serverRepository.findById(server.getId()).orElseThrow();
    }

    private Server installed(TestSshHost host) {
        Server server = server("127.0.0.1", host.getPort(), group("key"), linuxCredential("monitor", "PASSWORD", "pw", null));
        // INSTALLED is set before both the save and the cache update, so row and cache start from
        // the status the reading loop ignores.
        server.setAgentStatus(Server.Status.INSTALLED);
        server = serverRepository.save(server);
        serverStatusCache.updateServer(server);
        return server;
    }
}
