/*
 * A base class for SSH connections. It builds a JSch session from host, port, user and an
 * authenticationKey of the form "<type>|<value>". Subclasses open their own channel type, and
 * getConnection is the public entry point. The session and channel fields are shared with
 * subclasses for closing.
 */
package ai.micro.networkmonitor.util;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;

public abstract class RemoteConnect implements AutoCloseable {

    protected Session session;
    protected Channel channel;
    private final String host;
    private final Integer port;
    private final String username;
    protected final String authenticationKey;

    public RemoteConnect(String host, Integer port, String username, String authenticationKey) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.authenticationKey = authenticationKey;
    }

    protected void connectSession() throws JSchException {
        JSch jSch = new JSch();
        session = jSch.getSession(username, host, port);
        session.setConfig("StrictHostKeyChecking", "no");
        // "password" uses the value as the password. Any other type treats the value as a private
        // key path.
        if (getAuthenticationType().equals("password")) {
            session.setPassword(getAuthenticationValue());
        } else {
            jSch.addIdentity(getAuthenticationValue());
        }
        session.connect();
    }

    protected abstract void connectChannel() throws JSchException, IOException;

    public abstract Channel getConnection() throws JSchException, IOException;

    // authenticationKey has the form "<type>|<value>"
    protected String getAuthenticationType(){
        // The pipe is escaped because split takes a regex. For example, "key|/keys/id" gives the
        // type "key".
        String[] arr = authenticationKey.split("\\|");
        return arr[0];
    }

    protected String getAuthenticationValue(){
        String[] arr = authenticationKey.split("\\|");
        // Only the text between the first and second '|' is returned. A key with no '|' throws
        // ArrayIndexOutOfBoundsException.
        return arr[1];
    }
}
