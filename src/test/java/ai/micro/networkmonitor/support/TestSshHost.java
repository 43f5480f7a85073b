package ai.micro.networkmonitor.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * A monitored Linux host for tests: an SSH server on a free local port that logs one user in by
 * password (or by one public key), records every command, answers the commands it knows from
 * {@link #answers} (those in {@link #readingInput} once their input has ended), runs the others
 * with /bin/sh where {@link #runInShell} is set, and keeps SFTP uploads in {@link #root}.
 */
public class TestSshHost implements AutoCloseable {

    public static final String AGENT_ACTIVE = "systemctl is-active security-monitoring.service";
    public static final String SUDO_WHOAMI = "sudo -S -p '' whoami";

    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public final Set<String> readingInput = ConcurrentHashMap.newKeySet();
    public final Path root;
    public volatile boolean runInShell;
    private final SshServer sshd;

    public TestSshHost(String user, String password, PublicKey acceptedKey) throws IOException {
        root = Files.createTempDirectory("ssh-host");
        answers.put("echo ssh", "ssh\n");
        answers.put("whoami", user + "\n");
        answers.put(AGENT_ACTIVE, "inactive\n");
        answers.put("command -v scp", "/usr/bin/scp\n");
        answers.put(SUDO_WHOAMI, "root\n");
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
        hostKey.setAlgorithm(KeyUtils.EC_ALGORITHM);
        hostKey.setKeySize(256);
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(hostKey);
        sshd.setPasswordAuthenticator((name, secret, session) -> user.equals(name) && password.equals(secret));
        sshd.setPublickeyAuthenticator((name, key, session) ->
                user.equals(name) && acceptedKey != null && KeyUtils.compareKeys(acceptedKey, key));
        sshd.setCommandFactory((channel, command) -> {
            commands.add(command);
            String answer = answers.get(command);
            if (answer == null && runInShell) {
                return new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel);
            }
            return new AnswerCommand(answer == null ? "" : answer, readingInput.contains(command));
        });
        sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sshd.start();
    }

    public int getPort() {
        return sshd.getPort();
    }

    public int openSessions() {
        return sshd.getActiveSessions().size();
    }

    @Override
    public void close() throws IOException {
        sshd.stop(true);
    }

    /**
     * Writes its answer and exits 0, a moment later so that the client's write of the password
     * still reaches an open channel.
     */
    private static class AnswerCommand implements Command {
        private final String answer;
        private final boolean readInput;
        private InputStream in;
        private OutputStream out;
        private ExitCallback exitCallback;

        AnswerCommand(String answer, boolean readInput) {
            this.answer = answer;
            this.readInput = readInput;
        }

        @Override
        public void start(ChannelSession channel, Environment env) {
            new Thread(() -> {
                try {
                    if (readInput) {
                        in.transferTo(OutputStream.nullOutputStream());
                    }
                    out.write(answer.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    Thread.sleep(50);
                } catch (IOException | InterruptedException e) {
                    // the client left; nothing to answer
                }
                exitCallback.onExit(0);
            }).start();
        }

        @Override
        public void destroy(ChannelSession channel) {
        }

        @Override
        public void setInputStream(InputStream in) {
            this.in = in;
        }

        @Override
        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public void setErrorStream(OutputStream err) {
        }

        @Override
        public void setExitCallback(ExitCallback callback) {
            this.exitCallback = callback;
        }
    }
}
