/*
 * Opens an SFTP channel over a new SSH session and returns it. The caller casts and uses the
 * channel, then closes both through AutoCloseable.
 */
package ai.micro.networkmonitor.util;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpConnect extends RemoteConnect {

    private static final Logger log = LoggerFactory.getLogger(FtpConnect.class);

    public FtpConnect(String host, Integer port, String username, String authenticationKey) {
        super(host, port, username, authenticationKey);
    }

    @Override
    protected void connectChannel() throws JSchException {
        channel = session.openChannel("sftp");
        channel.connect();
    }

    @Override
    public Channel getConnection() throws JSchException {
        // The session must exist before the channel can be opened from it.
        connectSession();
        connectChannel();
        return channel;
    }

    @Override
    public void close() throws Exception {
        // Each disconnect is guarded separately, so a failed or missing session does not block
        // closing the channel.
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
