/*
 * Checks agent liveness over SSH for each cached server whose status is in a fixed set, which
 * includes STOPPED. Depending on the outcome, a server becomes RUNNING, STOPPED,
 * UNREACHABLE_SERVER or UNKNOWN. Before changing anything, every handler re-checks that the server
 * is still in the cache. A server removed from the cache while the pass is running is therefore
 * left alone, left out of the SSE batch, and not saved. Only RUNNING and STOPPED transitions are
 * persisted, in one saveAll after the events are sent.
 */
package ai.micro.networkmonitor.strategy.devicestatus;

import ai.micro.networkmonitor.cache.ServerStatusCache;
import ai.micro.networkmonitor.controller.SseController;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.error.exceptions.CommandExecutionException;
import ai.micro.networkmonitor.repository.ServerRepository;
import ai.micro.networkmonitor.scheduler.AgentHeartBeatScheduler;
import ai.micro.networkmonitor.service.RemoteAccessValidator;
import ai.micro.networkmonitor.service.SSHCommandExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("SSH")
public class AgentStatusSSHStrategy  implements AgentStatusStrategy {
    private static final Logger log = LoggerFactory.getLogger(AgentStatusSSHStrategy.class);
    private final SseController sseController;
    private final ServerStatusCache serverStatusCache;
    private final ServerRepository serverRepository;
    private final SSHCommandExecutor sshCommandExecutor;
    /**
     * Unlike the API strategy, STOPPED is included here, so a stopped agent is re-checked and can
     * return to RUNNING.
     */
    private static final Set<Server.Status> serverStatusToBeChecked = Set.of(Server.Status.INSTALLED, Server.Status.RUNNING, Server.Status.UNREACHABLE_SERVER, Server.Status.STOPPED);

    @Override
    public void isAgentActive() {
        Map<Long, Server> statusMap = serverStatusCache.getServerStatusMap();
        List<Server> serversToBeUpdated = new ArrayList<>();
        List<AgentHeartBeatScheduler.StatusEventWrapper> eventWrappers = new ArrayList<>();

        List<Server> servers = statusMap.values().stream().toList();
        for (Server server : servers) {
            // A null status is skipped before the contains call, and the server is then only
            // reported, not probed.
            if (server.getAgentStatus() != null && serverStatusToBeChecked.contains(server.getAgentStatus())
            ) {
                try {
                    // A true result goes to the active handler and false to the inactive one.
                    // Exceptions thrown by the SSH check are sorted by the catches below.
                    boolean isAgentRunning = RemoteAccessValidator.validateIfAgentActive(server, sshCommandExecutor) ;
                    if (isAgentRunning) {
                        handleActiveCase(server, serversToBeUpdated);
                    } else {
                        handleInactiveCase(server, serversToBeUpdated);
                    }
                } catch (CommandExecutionException ex) {
                    // A command execution failure means the host could not be reached as expected,
                    // so it maps to UNREACHABLE_SERVER. Any other exception maps to UNKNOWN.
                    handleCommandExecutionException(server, ex);
                } catch (Exception ex) {
                    handleException(server, ex);
                }
            }
            // The cache is read again here rather than using the snapshot, so a server deleted
            // while the pass runs produces no event.
            if (serverStatusCache.getServerStatusMap().containsKey(server.getId()))
                eventWrappers.add(new AgentHeartBeatScheduler.StatusEventWrapper(server.getId(), server.getAgentStatus(), server.getLastError()));
        }
        // Clients receive the batch before the database save runs.
        sseController.sendStatusUpdate(eventWrappers);
        updateServersIfApplicable(serversToBeUpdated);
    }

    private void updateServersIfApplicable(List<Server> serversToBeUpdated) {
        if (!serversToBeUpdated.isEmpty()) {
            serverRepository.saveAll(serversToBeUpdated);
        }
    }

    private void handleActiveCase(Server server, List<Server> serversToBeUpdated) {
        // Returns before logging when the server has left the cache. Otherwise it writes only on a
        // transition into RUNNING and clears lastError with an empty string.
        if(!serverStatusCache.getServerStatusMap().containsKey(server.getId())){
            return;
        }else {
            if (server.getAgentStatus() != Server.Status.RUNNING) {
                server.setAgentStatus(Server.Status.RUNNING);
                server.setLastError("");
                serversToBeUpdated.add(server);
                serverStatusCache.updateServer(server);
            }
        }
        log.info("Heartbeat successful for server id {}. Status: {}", server.getId(), server.getAgentStatus());
    }

    /**
     * A server still in the cache is marked STOPPED with "Inactive Agent" on every failed check,
     * even when it is already STOPPED. It is re-queued for saving each time.
     */
    private void handleInactiveCase(Server server, List<Server> serversToBeUpdated) {
        if(!serverStatusCache.getServerStatusMap().containsKey(server.getId())){
            return;
        }

        server.setAgentStatus(Server.Status.STOPPED);
        server.setLastError("Inactive Agent");
        serversToBeUpdated.add(server);
        serverStatusCache.updateServer(server);
        log.warn("Heartbeat check failed for server id {} ", server.getId());
    }

    /**
     * The change goes to the cache only and is not added to the save list.
     */
    private void handleCommandExecutionException(Server server, Exception exception) {
        if(!serverStatusCache.getServerStatusMap().containsKey(server.getId())){
            return;
        }
        log.error("SSH Execution error while checking heartbeat for server id {}: {}",  server.getId(), exception.getMessage());
        server.setAgentStatus(Server.Status.UNREACHABLE_SERVER);
        server.setLastError(exception.getMessage());
        serverStatusCache.updateServer(server);
    }

    /**
     * UNKNOWN is reserved for failures other than command execution. As in the handler above,
     * nothing is queued for saving.
     */
    private void handleException(Server server, Exception exception) {
        if(!serverStatusCache.getServerStatusMap().containsKey(server.getId())){
            return;
        }
        log.error("UNKNOWN error while checking heartbeat for server id {}: {}",  server.getId(), exception.getMessage());
        server.setAgentStatus(Server.Status.UNKNOWN);
        server.setLastError(exception.getMessage());
        serverStatusCache.updateServer(server);
    }

    public AgentStatusSSHStrategy(final SseController sseController, final ServerStatusCache serverStatusCache, final ServerRepository serverRepository, final SSHCommandExecutor sshCommandExecutor) {
        this.sseController = sseController;
        this.serverStatusCache = serverStatusCache;
        this.serverRepository = serverRepository;
        this.sshCommandExecutor = sshCommandExecutor;
    }

}
