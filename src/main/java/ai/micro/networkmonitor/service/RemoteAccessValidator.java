package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.entity.Server;

/**
 * Checks on a remote server, each one command over SSH. A server that cannot be reached or
 * logged in to ends in CommandExecutionException.
 */
public class RemoteAccessValidator {

    private static final String AGENT_SERVICE = "security-monitoring.service";

    public static boolean validateSSHOnRemoteServer(Server server, SSHCommandExecutor sshCommandExecutor) {
        return "ssh".equals(execute(server, sshCommandExecutor, "echo ssh"));
    }

    public static boolean validateCredentialsOnRemoteServer(Server server, SSHCommandExecutor sshCommandExecutor) {
        return server.getServerCredential().getLinuxUserName().equals(execute(server, sshCommandExecutor, "whoami"));
    }

    public static boolean validateIfAgentRunning(Server server, SSHCommandExecutor sshCommandExecutor) {
        return validateIfAgentActive(server, sshCommandExecutor);
    }

    public static boolean validateIfAgentActive(Server server, SSHCommandExecutor sshCommandExecutor) {
        return "active".equals(execute(server, sshCommandExecutor, "systemctl is-active " + AGENT_SERVICE));
    }

    public static boolean validateSCPOnRemoteServer(Server server, SSHCommandExecutor sshCommandExecutor) {
        return !execute(server, sshCommandExecutor, "command -v scp").isEmpty();
    }

    // ExecuteConnect writes the password to the command's input, where sudo -S reads it
    public static boolean validateSudoAccessOnRemoteServer(Server server, SSHCommandExecutor sshCommandExecutor) {
        return "root".equals(execute(server, sshCommandExecutor, "sudo -S -p '' whoami"));
    }

    private static String execute(Server server, SSHCommandExecutor sshCommandExecutor, String command) {
        return sshCommandExecutor.executeCommandOnServer(server, server.getServerCredential(), command).trim();
    }
}
