/*
 * Exercises device validation and the agent launch, stop, restart and remove flows of
 * DeviceService against one local SSH test host shared by the whole class. Before each test the
 * host's recorded commands are cleared, it reports the agent inactive and scp present, and any
 * uploaded package is deleted; each test then sets only the answers it changes. device creates
 * servers tied to a group with the given profile key and a password credential. Outcomes are read
 * back from the database through stored and compared with message text from RestResponseFactory.
 */
package ai.micro.networkmonitor;

import ai.micro.networkmonitor.cache.ServerStatusCache;
import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.error.exceptions.DeviceValidationFailedException;
import ai.micro.networkmonitor.service.DeviceService;
import ai.micro.networkmonitor.service.DeviceValidationService;
import ai.micro.networkmonitor.support.ApplicationTest;
import ai.micro.networkmonitor.support.TestSshHost;
import ai.micro.networkmonitor.util.rest.RestResponseFactory;
import ai.micro.networkmonitor.validator.ValidatorResponse;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

class AgentLifecycleTest extends ApplicationTest {

    private static TestSshHost host;

    @Autowired
    private DeviceService deviceService;
    @Autowired
    private DeviceValidationService deviceValidationService;
    @Autowired
    private ServerStatusCache serverStatusCache;
    @Autowired
    private AppConfig appConfig;

    @BeforeAll
    static void startHost() throws IOException {
        host = new TestSshHost("monitor", "s3cret", null);
    }

    @AfterAll
    static void stopHost() throws IOException {
        host.close();
    }

    @BeforeEach
    void agentNotRunning() throws IOException {
        // Clearing the commands means assertions on host.commands see only the current test's
        // commands.
        host.commands.clear();
        host.answers.put(TestSshHost.AGENT_ACTIVE, "inactive\n");
        host.answers.put("command -v scp", "/usr/bin/scp\n");
        // The file name uses the configured agent version, the same name the launch tests check
        // for.
        Files.deleteIfExists(host.root.resolve("security-monitoring-" + appConfig.getAgentVersion() + ".deb"));
    }

    @Test
    void validationRecordsSuccessBadCredentialsAndARunningAgent() {
        Server good = device("s3cret", "key");
        // getMsg returns the message id. The row's lastError holds the resolved message text
        // instead, as the bad-credential case shows.
        assertThat(deviceValidationService.validateRemotePrerequisites(good.getId()).getMsg()).isEqualTo("Device.validate.success");
        assertThat(stored(good).getIsPreLaunchValidated()).isTrue();

        // A wrong password makes validation fail with device.invalid.credentials and stores that
        // message's text on the row.
        Server bad = device("wrong", "key");
        assertThat(deviceValidationService.validateRemotePrerequisites(bad.getId()).getMsg()).isEqualTo("device.invalid.credentials");
        assertThat(stored(bad).getLastError()).isEqualTo(message("device.invalid.credentials"));

        host.answers.put(TestSshHost.AGENT_ACTIVE, "active\n");
        Server running = device("s3cret", "key");
        // An agent that is already active counts as launched: validation reports
        // agent.already.running and marks the row launched.
        assertThat(deviceValidationService.validateRemotePrerequisites(running.getId()).getMsg()).isEqualTo("agent.already.running");
        assertThat(stored(running).getIsAgentLaunched()).isTrue();
    }

    @Test
    void keyCredentialWhoseSudoWantsAPasswordIsRefusedAtOnce() throws Exception {
        // Generates a fresh 256-bit ECDSA key pair. The private half is written under target for
        // the credential to read, and the public blob is given to the host.
        KeyPair keyPair = KeyPair.genKeyPair(new JSch(), KeyPair.ECDSA, 256);
        Path keyFile = Files.createTempFile(Path.of("target"), "id_ecdsa", ".pem");
        keyPair.writePrivateKey(keyFile.toString());
        // The key credential authenticates with the generated key, so the second host argument
        // plays no part in this login.
        try (TestSshHost keyHost = new TestSshHost("monitor", "unused",
                new ByteArrayBuffer(keyPair.getPublicKeyBlob()).getRawPublicKey())) {
            // like a sudo -S that needs a password: reads its input to the end, prints nothing
            keyHost.answers.put(TestSshHost.SUDO_WHOAMI, "");
            // Registering the command in readingInput makes the host wait for its whole input
            // before answering.
            keyHost.readingInput.add(TestSshHost.SUDO_WHOAMI);
            Server server = server("127.0.0.1", keyHost.getPort(), group("key"),
                    linuxCredential("monitor", "PRIVATEKEY", null, keyFile.toString()));
            // The 20-second preemptive timeout fails the test if validation waits on the sudo
            // prompt instead of refusing.
            ValidatorResponse response = assertTimeoutPreemptively(Duration.ofSeconds(20),
                    () -> deviceValidationService.validateRemotePrerequisites(server.getId()));
            assertThat(response.getMsg()).isEqualTo("not.sudo.user");
        } finally {
            Files.delete(keyFile);
        }
    }

    @Test
    void launchUploadsThePackageInstallsWithTheProfileKeyAndCachesTheServer() {
        Server server = device("s3cret", "PROFILE-123");
        // The assertions run straight after launchAgent returns, with no waiting or polling.
        deviceService.launchAgent(server.getId());

        assertThat(Files.exists(host.root.resolve("security-monitoring-" + appConfig.getAgentVersion() + ".deb"))).isTrue();
        // The launch command is expected with $LICENSE_KEY replaced by the group's profile key.
        assertThat(host.commands).contains(appConfig.getAgentLaunchCommand().replace("$LICENSE_KEY", "PROFILE-123"));
        Server launched = stored(server);
        assertThat(launched.getAgentStatus()).isEqualTo(Server.Status.INSTALLED);
        assertThat(launched.getIsAgentLaunched()).isTrue();
        // The installation status stays completed until removeInstallationStatusKey clears it to
        // null.
        assertThat(deviceService.getInstallationStatus(server.getId())).isEqualTo("completed");
        assertThat(serverStatusCache.getServerStatusMap()).containsKey(server.getId());
        deviceService.removeInstallationStatusKey(server.getId());
        assertThat(deviceService.getInstallationStatus(server.getId())).isNull();
        // The server is taken out of the shared cache so it does not remain in it for other tests.
        serverStatusCache.remove(server.getId());
    }

    @Test
    void launchStopsWithoutProfileKeyOrWhenValidationFails() {
        Server noKey = device("s3cret", null);
        // With no profile key, the launch throws IllegalArgumentException, stores ERROR with
        // Profile key not found, and runs no command on the host.
        assertThatThrownBy(() -> deviceService.launchAgent(noKey.getId())).isInstanceOf(IllegalArgumentException.class);
        assertThat(stored(noKey).getAgentStatus()).isEqualTo(Server.Status.ERROR);
        assertThat(stored(noKey).getLastError()).isEqualTo("Profile key not found");
        assertThat(host.commands).isEmpty();

        host.answers.put(TestSshHost.AGENT_ACTIVE, "active\n");
        Server running = device("s3cret", "key");
        // A running agent stops the launch with DeviceValidationFailedException carrying the id
        // agent.already.running. The row is marked launched, not REMOTE_ERROR.
        assertThatThrownBy(() -> deviceService.launchAgent(running.getId())).isInstanceOf(DeviceValidationFailedException.class)
                .hasMessage("agent.already.running");
        assertThat(stored(running).getAgentStatus()).isNotEqualTo(Server.Status.REMOTE_ERROR);
        assertThat(stored(running).getIsAgentLaunched()).isTrue();

        host.answers.put(TestSshHost.AGENT_ACTIVE, "inactive\n");
        // An empty answer to the scp lookup makes the launch fail with scp.not.enabled and store
        // REMOTE_ERROR with the message text. No package is uploaded.
        host.answers.put("command -v scp", "");
        Server noScp = device("s3cret", "key");
        assertThatThrownBy(() -> deviceService.launchAgent(noScp.getId())).hasMessage("scp.not.enabled");
        assertThat(stored(noScp).getAgentStatus()).isEqualTo(Server.Status.REMOTE_ERROR);
        assertThat(stored(noScp).getLastError()).isEqualTo(message("scp.not.enabled"));
        assertThat(Files.exists(host.root.resolve("security-monitoring-" + appConfig.getAgentVersion() + ".deb"))).isFalse();
    }

    @Test
    void stopRestartAndRemoveRunTheirCommandsAndStoreTheStatus() {
        Server server = device("s3cret", "PROFILE-9");
        // Answers are keyed by exact command text, so the restart command is registered with
        // $LICENSE_KEY already replaced by this group's profile key.
        host.answers.put(appConfig.getStopAgentCommand(), "stopped\n");
        host.answers.put(appConfig.getRestartAgentCommand().replace("$LICENSE_KEY", "PROFILE-9"), "restarted\n");
        host.answers.put(appConfig.getRemoveAgentCommand(), "removed\n");

        // Each action returns the command's output and stores a status: stop gives STOPPED,
        // restart gives INSTALLED, and remove gives UNINSTALLED with the launched flag cleared.
        assertThat(deviceService.stopAgent(server.getId())).isEqualTo("stopped\n");
        assertThat(stored(server).getAgentStatus()).isEqualTo(Server.Status.STOPPED);
        assertThat(deviceService.restartAgent(server.getId())).isEqualTo("restarted\n");
        assertThat(stored(server).getAgentStatus()).isEqualTo(Server.Status.INSTALLED);
        // The server is cached before removal so the test can see removeAgent evict it from
        // ServerStatusCache.
        serverStatusCache.updateServer(stored(server));
        assertThat(deviceService.removeAgent(server.getId())).isEqualTo("removed\n");
        assertThat(stored(server).getAgentStatus()).isEqualTo(Server.Status.UNINSTALLED);
        assertThat(stored(server).getIsAgentLaunched()).isFalse();
        assertThat(serverStatusCache.getServerStatusMap()).doesNotContainKey(server.getId());
    }

    private Server device(String password, String profileKey) {
        return server("127.0.0.1", host.getPort(), group(profileKey), linuxCredential("monitor", "PASSWORD", password, null));
    }

    private Server stored(Server server) {
        return serverRepository.findById(server.getId()).orElseThrow();
    }

    /**
     * Resolves a message id to the text that is stored on rows, through the static response-code
     * table.
     */
    private static String message(String id) {
        return RestResponseFactory.getResponseCodes().get(id).getMessage();
    }
}
