/*
 * Covers DeviceService's agent status and log features and the API status strategy. The local
 * agent's status comes from a heartbeat timestamp kept in Redis, and its log from a file at the
 * configured path. A remote agent is reached by running AgentStub.java on a free port, with the
 * status and log URLs pointed at it; each URL's %s is filled with the server's address.
 * Configuration, the cache entry and the Redis key are put back in finally blocks.
 */
package ai.micro.networkmonitor;

import ai.micro.networkmonitor.cache.ServerStatusCache;
import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.service.DeviceService;
import ai.micro.networkmonitor.strategy.devicestatus.AgentStatusStrategyFactory;
import ai.micro.networkmonitor.support.ApplicationTest;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.redisson.api.RBucket;
import org.redisson.api.RedissonClient;
import org.redisson.client.codec.StringCodec;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;

class AgentStatusTest extends ApplicationTest {

    @Autowired
    private DeviceService deviceService;
    @Autowired
    private AgentStatusStrategyFactory agentStatusStrategyFactory;
    @Autowired
    private ServerStatusCache serverStatusCache;
    @Autowired
    private AppConfig appConfig;
    @Autowired
    private RedissonClient redissonClient;

    @Test
    void localAgentStatusFollowsTheHeartbeatInRedis() {
        // StringCodec keeps the timestamp as plain millisecond text.
        RBucket<String> heartbeat = redissonClient.getBucket("agentHeartbeatTimestamp", StringCodec.INSTANCE);
        try {
            heartbeat.set(String.valueOf(System.currentTimeMillis()));
            assertThat(deviceService.getLocalAgentRunningStatus()).isEqualTo("RUNNING");
            // A timestamp 5 seconds older than the inactivity threshold makes the agent STOPPED.
            // With no timestamp at all, the status is WAITING.
            heartbeat.set(String.valueOf(System.currentTimeMillis() - appConfig.getAgentInactivityTimeThresholdMs() - 5000));
            assertThat(deviceService.getLocalAgentRunningStatus()).isEqualTo("STOPPED");
            heartbeat.delete();
            assertThat(deviceService.getLocalAgentRunningStatus()).isEqualTo("WAITING");
        } finally {
            // Deleting again in finally removes the key even when an assertion fails midway.
            heartbeat.delete();
        }
    }

    @Test
    void localAgentLogIsTheFileAtTheLogPath() throws IOException {
        // The file is written at the configured path, and getLocalAgentLog returns its content
        // unchanged.
        Files.writeString(Path.of(appConfig.getAgentLogPath()), "local agent started\n");
        assertThat(deviceService.getLocalAgentLog()).isEqualTo("local agent started\n");
    }

    @Test
    void apiStrategyAndAgentLogReachTheAgentOnTheServersAddress() throws Exception {
        Path agentLog = Files.writeString(Path.of("target/stub-agent.log"), "remote agent says hello\n");
        int agentPort;
        // Binding port 0 takes a free port from the OS and releases it at once, so the AgentStub
        // process can bind it next.
        try (ServerSocket socket = new ServerSocket(0)) {
            agentPort = socket.getLocalPort();
        }
        String statusUrl = appConfig.getAgentStatusUrl();
        String logUrl = appConfig.getAgentLogUrl();
        appConfig.setAgentStatusUrl("http://%s:" + agentPort + "/resource/one");
        appConfig.setAgentLogUrl("http://%s:" + agentPort + "/agent/log");
        // The SSH port is null; this test reaches the agent only through the HTTP URLs.
        Server server = server("127.0.0.1", null, group("key"), linuxCredential("monitor", "PASSWORD", "pw", null));
        server.setAgentStatus(Server.Status.INSTALLED);
        serverStatusCache.updateServer(serverRepository.save(server));
        Process agent = startAgentStub(agentPort, agentLog);
        try {
            // isAgentActive is called directly instead of waiting for the scheduler. The
            // assertions show it updates both the cache entry and the stored row.
            agentStatusStrategyFactory.getAgentStatusStrategy("API").isAgentActive();
            assertThat(serverStatusCache.getServerStatusMap().get(server.getId()).getAgentStatus()).isEqualTo(Server.Status.RUNNING);
            assertThat(serverRepository.findById(server.getId()).orElseThrow().getAgentStatus()).isEqualTo(Server.Status.RUNNING);
            // startsWith allows anything the agent sends after the file's text.
            assertThat(deviceService.getAgentLog(server.getId())).startsWith("remote agent says hello\n");

            agent.destroy();
            // waitFor makes sure the process has exited before the next probe. That probe must
            // then see UNREACHABLE_SERVER, and the log must come back null.
            agent.waitFor();
            agentStatusStrategyFactory.getAgentStatusStrategy("API").isAgentActive();
            assertThat(serverStatusCache.getServerStatusMap().get(server.getId()).getAgentStatus()).isEqualTo(Server.Status.UNREACHABLE_SERVER);
            assertThat(deviceService.getAgentLog(server.getId())).isNull();
        } finally {
            // destroy is repeated in finally so the process never outlives a failed assertion;
            // calling it on an exited process has no effect.
            agent.destroy();
            serverStatusCache.remove(server.getId());
            appConfig.setAgentStatusUrl(statusUrl);
            appConfig.setAgentLogUrl(logUrl);
        }
    }

    // The agent's stand-in from stubs/, as the README starts it
    private static Process startAgentStub(int port, Path logFile) throws Exception {
        // Runs AgentStub.java with the same JDK as the tests, using the java launcher's
        // single-file source mode.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process agent = new ProcessBuilder(java, "stubs/AgentStub.java", String.valueOf(port), logFile.toString())
                .inheritIO().start();
        // Tries to connect up to 300 times, 100 ms apart (about 30 seconds), and returns the
        // process once a socket connects. If none ever does, the process is destroyed and an
        // IllegalStateException is thrown.
        for (int attempt = 0; attempt < 300; attempt++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return agent;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        agent.destroy();
        throw new IllegalStateException("The agent stand-in did not start");
    }
}
