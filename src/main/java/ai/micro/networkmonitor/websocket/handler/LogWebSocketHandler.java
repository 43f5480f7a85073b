/*
 * Streams a monitored server's logs to a WebSocket client. On connect, a pooled thread resolves
 * the server from the URL path, decrypts its Linux password, opens SSH and runs one following
 * command: the journal, or a tail of the newest alert log when the query asks for logType=File.
 * Each output line goes out as one text message, and the SSH session is closed afterwards.
 */
package ai.micro.networkmonitor.websocket.handler;

import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.crypto.service.RuntimeCryptoService;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.entity.ServerCredential;
import ai.micro.networkmonitor.repository.ServerRepository;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/*
 * Exposed API endpoint for MicroAIAgent log streaming
 */
@Component
public class LogWebSocketHandler extends TextWebSocketHandler {

    /**
     * The repository resolves the path's id, the config supplies the agent version for the log
     * path, and the crypto service decrypts the stored password.
     */
    private final ServerRepository serverRepository;
    private final AppConfig appConfig;
    private final RuntimeCryptoService runtimeCryptoService;
    /**
     * The %s takes the agent version, and the glob matches every alert log.
     */
    private static final String LOG_FILE_PATH = "/usr/local/MicroAI-Security-linux-amd64-%s/data/logs/microai-MAIAlerts-*.log";

    /**
     * Each stream blocks its thread for as long as the remote command runs, so connections are
     * served off the WebSocket callback thread, one pooled thread each.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    // url pattern : /logs/{serverId}
    @Override
    public void afterConnectionEstablished(final WebSocketSession session) {
        executorService.submit(() -> {
            String path = Objects.requireNonNull(session.getUri()).getPath();
            // For /logs/42, split gives ["", "logs", "42"], so index 2 is the id; a non-numeric id
            // makes parseLong throw.
            String serverId = path.split("/")[2];
            Server server = serverRepository.findById(Long.parseLong(serverId)).orElseThrow(() -> new RuntimeException("Invalid serverId : " + serverId));
            String ipAddress = server.getIpAddress();
            ServerCredential serverCredential = server.getServerCredential();
            String linuxUserName = serverCredential.getLinuxUserName();
            String linuxPassword = runtimeCryptoService.decrypt(serverCredential.getLinuxPassword());

            String query = session.getUri().getQuery();

            Session sshSession = null;
            try {
                JSch jsch = new JSch();
                sshSession = jsch.getSession(linuxUserName, ipAddress, server.getSshPort());
                sshSession.setPassword(linuxPassword);
                sshSession.setConfig("StrictHostKeyChecking", "no");
                sshSession.connect();

                // getting ready to execute the command
                ChannelExec channel = (ChannelExec) sshSession.openChannel("exec");
                String command;
                // Any other query, or none, selects the journal.
                if (query != null && query.contains("logType=File")) {
                    command = getLogType("File");
                    // With logType=File&xlines=7 this check passes, but the regex finds no lines=
                    // and returns the whole query, which fails the digit test.
                    if (query.contains("lines")) {
                        // the line count is the value of the lines parameter, wherever it stands
                        String lines = query.replaceFirst("^(.*&)?lines=([^&]*).*$", "$2");
                        // only a plain number may reach the shell command
                        if (lines.matches("\\d+")) {
                            command = String.format(command, lines);
                        }
                    }
                    // falls back to 30 lines when no count was applied above
                    command = String.format(command, 30);
                } else {
                    command = getLogType("Journal");
                }
                channel.setCommand(command);

                channel.setInputStream(null);
                channel.setErrStream(System.err);
                InputStream inputStream = channel.getInputStream();
                Scanner scanner = new Scanner(inputStream);

                channel.connect();

                // Both commands use -f, so this loop normally ends only when the output closes or
                // sendMessage throws.
                while (scanner.hasNextLine()) {
                    String log = scanner.nextLine();
                    session.sendMessage(new TextMessage(log));
                }

                channel.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // also after a send failed because the client left; ending the session ends its channel and command
                if (sshSession != null) {
                    sshSession.disconnect();
                }
            }
        });
    }

    /**
     * The File command keeps a %s for the caller's line count; any type other than the two
     * literals used above throws.
     */
    private String getLogType(final String logType) {
        String logFilePath = String.format(LOG_FILE_PATH, appConfig.getAgentVersion());
        return switch (logType) {
            case "Journal" -> "journalctl -u security-monitoring.service -f";
            // ls -t lists newest first and head -1 keeps one file for tail to follow.
            case "File" -> "tail -n %s -f $(ls -t " + logFilePath + " | head -1)";
            default -> throw new IllegalArgumentException("Invalid log type: " + logType);
        };
    }

    /**
     * The qualifier selects the RuntimeCryptoService bean named runtimeCrypto.
     */
    public LogWebSocketHandler(final ServerRepository serverRepository, final AppConfig appConfig,
            @Qualifier("runtimeCrypto") final RuntimeCryptoService runtimeCryptoService) {
        this.serverRepository = serverRepository;
        this.appConfig = appConfig;
        this.runtimeCryptoService = runtimeCryptoService;
    }

}
