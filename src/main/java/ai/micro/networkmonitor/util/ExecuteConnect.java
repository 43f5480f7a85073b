/*
 * Runs a single remote command over an SSH exec channel and exposes the command's output stream to
 * the caller. When the password form of credentials is used, it also writes the password to the
 * command's stdin.
 */
package ai.micro.networkmonitor.util;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecuteConnect extends RemoteConnect {

    private static final Logger log = LoggerFactory.getLogger(ExecuteConnect.class);
    private final String command;
    /**
     * The command's stdout. Callers read it after getConnection returns.
     */
    public InputStream channelStream;

    public ExecuteConnect(String host, Integer port, String username, String authenticationKey, String command) {
        super(host, port, username, authenticationKey);
        this.command = command;
    }

    @Override
    protected void connectChannel() throws JSchException, IOException {
        // Requires connectSession to have set the session first. getConnection keeps that order.
        channel = session.openChannel("exec");
        ((ChannelExec) channel).setCommand(command);
        channel.setInputStream(null);
        // The input stream and the output stream are both fetched before connect, so no output is
        // missed and stdin can be written once the channel is open.
        OutputStream out = channel.getOutputStream();
        ((ChannelExec) channel).setErrStream(System.err);
        channelStream = channel.getInputStream();
        channel.connect();

        if (getAuthenticationType().equals("password")) {
            // The value sent is the secret part of authenticationKey, followed by a newline so a
            // line-reading prompt accepts it.
            out.write(getAuthenticationValue().concat("\n").getBytes());
            out.flush();
        }
        // end of input: a command that reads it, such as sudo -S, does not wait for more
        out.close();
    }

    @Override
    public Channel getConnection() throws JSchException, IOException {
        connectSession();
        connectChannel();
        return channel;
    }

    @Override
    public void close() throws Exception {
        // Each disconnect has its own try block and null check, so a failure on one, or a connect
        // that never happened, does not stop the other.
        if (session != null) {
            try {
                session.disconnect();
            } catch (Exception e) {
                log.warn("Exception while closing SFTP session", e);
            }
        }
        if (channel != null) {
            try {
                channel.disconnect();
            } catch (Exception e) {
                log.warn("Exception while closing SFTP channel", e);
            }
        }
    }

}
