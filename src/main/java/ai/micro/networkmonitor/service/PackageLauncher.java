/*
 * Uploads the agent package to a server over SFTP, then installs it by running the configured
 * launch command over SSH. Both steps use the same credential, and each stage is recorded in
 * AgentInstallStatus under the server's id. An upload failure shows as a false return and the
 * status "failed". An install failure shows only in that status.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.entity.ServerCredential;
import ai.micro.networkmonitor.error.exceptions.CommandExecutionException;
import ai.micro.networkmonitor.util.AgentInstallStatus;
import ai.micro.networkmonitor.util.FtpConnect;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Puts the agent's package on a server and installs it there.
 */
@Service
@RequiredArgsConstructor
public class PackageLauncher {

    private static final Logger log = LoggerFactory.getLogger(PackageLauncher.class);
    private final AppConfig appConfig;
    private final SSHCommandExecutor sshCommandExecutor;

    /**
     * Uploads the package over SFTP into the login directory, under its own file name.
     */
    public Boolean uploadAgentPackage(Server server, ServerCredential credential, String agentPackage) {
        AgentInstallStatus.updateStatus(server.getId(), "uploading package...");
        // try-with-resources closes the SFTP connection either way. Any exception, including
        // failed authentication or a missing local file, becomes status "failed" and false.
        try (FtpConnect connect = new FtpConnect(server.getIpAddress(), server.getSshPort(),
                credential.getLinuxUserName(), sshCommandExecutor.getAuthenticationKey(credential))) {
            ChannelSftp sftp = (ChannelSftp) connect.getConnection();
            // Only the base name is kept, so /opt/pkg/agent.tar.gz lands as agent.tar.gz.
            sftp.put(agentPackage, new File(agentPackage).getName());
            AgentInstallStatus.updateStatus(server.getId(), "package uploaded");
            return true;
        } catch (Exception e) {
            log.error("Upload of {} to server {} failed", agentPackage, server.getServerName(), e);
            AgentInstallStatus.updateStatus(server.getId(), "failed");
            return false;
        }
    }

    /**
     * Runs the launch command with the group's profile key in place of $LICENSE_KEY.
     */
    public void installPackage(Server server, ServerCredential credential, String profileKey) {
        AgentInstallStatus.updateStatus(server.getId(), "installing...");
        // Every $LICENSE_KEY is replaced with the trimmed key: "install.sh --key $LICENSE_KEY"
        // with " abc " becomes "install.sh --key abc". A null key throws NullPointerException and
        // leaves the status at "installing...".
        String command = appConfig.getAgentLaunchCommand().replace("$LICENSE_KEY", profileKey.trim());
        try {
            String output = sshCommandExecutor.executeCommandOnServer(server, credential, command);
            log.info("Agent installed on server {}: {}", server.getServerName(), output);
            AgentInstallStatus.updateStatus(server.getId(), "installed");
        } catch (CommandExecutionException e) {
            // SSHCommandExecutor has already logged the failure; here it becomes only the "failed"
            // status and is not rethrown.
            AgentInstallStatus.updateStatus(server.getId(), "failed");
        }
    }
}
