/*
 * Stops or removes the agent on a server by running the configured stop or remove command through
 * SSHCommandExecutor and returning that command's output. Neither method catches anything, so a
 * connection or login failure reaches the caller as CommandExecutionException.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.entity.ServerCredential;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Stops and removes the agent on a server with the configured commands.
 */
@Service
@RequiredArgsConstructor
public class PackageTerminator {

    private final AppConfig appConfig;
    private final SSHCommandExecutor sshCommandExecutor;

    public String stopAgent(Server server, ServerCredential credential) {
        return sshCommandExecutor.executeCommandOnServer(server, credential, appConfig.getStopAgentCommand());
    }

    public String removeAgent(Server server, ServerCredential credential) {
        return sshCommandExecutor.executeCommandOnServer(server, credential, appConfig.getRemoveAgentCommand());
    }
}
