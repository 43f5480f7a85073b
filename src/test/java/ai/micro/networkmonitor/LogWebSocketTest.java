/*
 * Streams server logs over the /logs/{serverId} WebSocket from a local test SSH host and checks
 * two sources. One is a file log chosen by logType=File, which first sends the requested tail and
 * then follows appended lines. The other is the journal, used when no logType is given. One host
 * serves both tests and is started and stopped once per class. connect saves a server record with
 * a password credential for that host and feeds every text frame into a queue, which the tests
 * poll with a 20-second limit.
 */
package ai.micro.networkmonitor;

import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.support.ApplicationTest;
import ai.micro.networkmonitor.support.TestSshHost;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

class LogWebSocketTest extends ApplicationTest {

    private static TestSshHost host;

    @LocalServerPort
    private int port;
    @Autowired
    private AppConfig appConfig;

    @BeforeAll
    static void startHost() throws IOException {
        host = new TestSshHost("monitor", "s3cret", null);
        host.runInShell = true;
        // answers maps an exact command string to the output the host returns for it, here the two
        // journal lines the second test expects.
        host.answers.put("journalctl -u security-monitoring.service -f", "journal line 1\njournal line 2\n");
    }

    @AfterAll
    static void stopHost() throws IOException {
        host.close();
    }

    @Test
    void fileLogSendsTheLastLinesThenTheLinesAppended() throws Exception {
        // Built from the configured agent version; the file test writes the log at this absolute
        // path on this machine, and finally removes the whole directory.
        Path agentDir = Path.of("/usr/local/MicroAI-Security-linux-amd64-" + appConfig.getAgentVersion());
        Path logFile = agentDir.resolve("data/logs/microai-MAIAlerts-1.log");
        Files.createDirectories(logFile.getParent());
        Files.write(logFile, List.of("line 1", "line 2", "line 3", "line 4", "line 5", "line 6", "line 7"));
        try {
            BlockingQueue<String> messages = new LinkedBlockingQueue<>();
            WebSocket socket = connect("?logType=File&lines=5", messages);
            for (int line = 3; line <= 7; line++) {
                assertThat(messages.poll(20, TimeUnit.SECONDS)).isEqualTo("line " + line);
            }
            Files.writeString(logFile, "line 8\n", StandardOpenOption.APPEND);
            assertThat(messages.poll(20, TimeUnit.SECONDS)).isEqualTo("line 8");

            // once the client has left, the next line can't be sent and the SSH session ends
            socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
            // Nothing is sent unless the file grows, so the loop appends a line every 500 ms until
            // the host reports no open session; assertTimeoutPreemptively aborts it after 20 s if
            // that never happens.
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
                while (host.openSessions() > 0) {
                    Files.writeString(logFile, "later line\n", StandardOpenOption.APPEND);
                    Thread.sleep(500);
                }
            });
        } finally {
            FileUtils.deleteDirectory(agentDir.toFile());
        }
    }

    @Test
    void journalIsStreamedWithoutLogType() throws Exception {
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        // The socket is left open; the test only checks that the two canned journal lines arrive
        // in order.
        connect("", messages);
        assertThat(messages.poll(20, TimeUnit.SECONDS)).isEqualTo("journal line 1");
        assertThat(messages.poll(20, TimeUnit.SECONDS)).isEqualTo("journal line 2");
    }

    private WebSocket connect(String query, BlockingQueue<String> messages) {
        // A new server record on each call, pointing at the shared host's port with the user and
        // password the host was started with.
        Server server = server("127.0.0.1", host.getPort(), group("key"), linuxCredential("monitor", "PASSWORD", "s3cret", null));
        return HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://localhost:" + port + "/logs/" + server.getId() + query), new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                        messages.add(data.toString());
                        // The Java WebSocket API delivers only as many messages as have been
                        // requested, so without asking for one more after each frame the listener
                        // would stop after the first; returning null lets the data be released at
                        // once.
                        webSocket.request(1);
                        return null;
                    }
                }).join();
    }
}
