package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.crypto.service.RuntimeCryptoService;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.entity.ServerCredential;
import ai.micro.networkmonitor.error.exceptions.CommandExecutionException;
import ai.micro.networkmonitor.util.ExecuteConnect;

import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Runs one command on a server over SSH with the server's credential.
 */
@Service
public class SSHCommandExecutor {

    private static final Logger log = LoggerFactory.getLogger(SSHCommandExecutor.class);
    private final RuntimeCryptoService runtimeCryptoService;

    /**
     * Returns what the command wrote to its output. A failure to connect, log in or run the
     * command ends in CommandExecutionException with the failure's message, such as "Auth fail".
     */
    public String executeCommandOnServer(Server server, ServerCredential credential, String command) {
        String authenticationKey = getAuthenticationKey(credential);
        try (ExecuteConnect connect = new ExecuteConnect(server.getIpAddress(), server.getSshPort(),
                credential.getLinuxUserName(), authenticationKey, command)) {
            connect.getConnection();
            return IOUtils.toString(connect.channelStream, StandardCharsets.UTF_8);
        } catch (Exception e) {
            log.warn("Command failed on server {}: {}", server.getServerName(), e.getMessage());
            throw new CommandExecutionException(e.getMessage(), e);
        }
    }

    /**
     * The key RemoteConnect reads, "<type>|<value>": the decrypted password, or the private key's
     * path.
     */
    public String getAuthenticationKey(ServerCredential credential) {
        if ("PASSWORD".equalsIgnoreCase(credential.getLinuxAuthType())) {
            return "password|" + runtimeCryptoService.decrypt(credential.getLinuxPassword());
        }
        return "privatekey|" + credential.getLinuxPrivateKey();
    }

    public SSHCommandExecutor(@Qualifier("runtimeCrypto") final RuntimeCryptoService runtimeCryptoService) {
        this.runtimeCryptoService = runtimeCryptoService;
    }
}
