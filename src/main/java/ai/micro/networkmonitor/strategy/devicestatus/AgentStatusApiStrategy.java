/*
 * Probes each cached server's agent over HTTP and records the result. Only agents that are
 * INSTALLED, RUNNING or UNREACHABLE_SERVER are probed. The handlers update the Server object and
 * the cache together. Every cached server then goes into one SSE batch, and servers queued for
 * saving are written in a single saveAll after that batch is sent.
 */
package ai.micro.networkmonitor.strategy.devicestatus;

import ai.micro.networkmonitor.cache.ServerStatusCache;
import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.controller.SseController;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.repository.ServerRepository;
import ai.micro.networkmonitor.scheduler.AgentHeartBeatScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * The bean is registered as "API", the same key the factory maps to this class.
 */
@Service("API")
public class AgentStatusApiStrategy implements AgentStatusStrategy {
    private static final Logger log = LoggerFactory.getLogger(AgentStatusApiStrategy.class);
    private final SseController sseController;
    private final ServerStatusCache serverStatusCache;
    private final ServerRepository serverRepository;
    private final RestTemplate restTemplate;
    private final AppConfig appConfig;

    @Override
    public void isAgentActive() {
        Map<Long, Server> statusMap = serverStatusCache.getServerStatusMap();
        List<Server> serversToBeUpdated = new ArrayList<>();
        List<AgentHeartBeatScheduler.StatusEventWrapper> eventWrappers = new ArrayList<>();

        // Loops over a separate list of the map's values, so cache updates made by the handlers
        // during the loop do not change the list being iterated.
        List<Server> servers = statusMap.values().stream().toList();
        for (Server server : servers) {
            // STOPPED is not in this check, so this strategy never probes a stopped agent again
            // and leaves its status as it is.
            if (server.getAgentStatus() == Server.Status.INSTALLED
                    || server.getAgentStatus() == Server.Status.RUNNING
                    || server.getAgentStatus() == Server.Status.UNREACHABLE_SERVER) {
                try {
                    // The configured URL is a format template, and its placeholder receives the
                    // server's IP address, giving each server its own endpoint.
                    String url = String.format(appConfig.getAgentStatusUrl(), server.getIpAddress());
                    ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, HttpEntity.EMPTY, String.class);
                    // With RestTemplate's default error handler, 4xx and 5xx replies arrive as the
                    // exceptions caught below, so this else branch mostly sees other codes such as
                    // redirects.
                    if (response.getStatusCode().is2xxSuccessful()) {
                        handle2XXCase(server, serversToBeUpdated);
                    } else {
                        handleNon2xxCase(server, response, serversToBeUpdated);
                    }
                } catch (HttpClientErrorException e) {
                    // The catches differ only in the label used in the log line; all of them lead
                    // to the same status change.
                    handleException(server, e, "Client");
                } catch (HttpServerErrorException e) {
                    handleException(server, e, "Agent's Server");
                } catch (ResourceAccessException e) {
                    handleException(server, e, "Resource Access");
                } catch (Exception e) {
                    handleException(server, e, "General");
                }
            }
            // One event is added per cached server, probed or not, carrying its status after any
            // change above.
            eventWrappers.add(new AgentHeartBeatScheduler.StatusEventWrapper(server.getId(), server.getAgentStatus(), server.getLastError()));
        }
        // Clients receive the batch before the database save below runs.
        sseController.sendStatusUpdate(eventWrappers);
        updateServersIfApplicable(serversToBeUpdated);
    }

    /**
     * Skips the repository call when no server moved to RUNNING or STOPPED in this pass.
     */
    private void updateServersIfApplicable(List<Server> serversToBeUpdated) {
        if (!serversToBeUpdated.isEmpty()) {
            serverRepository.saveAll(serversToBeUpdated);
        }
    }

    /**
     * Sets STOPPED with the HTTP status in lastError, e.g. "Non-2xx response: 302 FOUND". The
     * server is both cached and queued for saving.
     */
    private void handleNon2xxCase(Server server, ResponseEntity<String> response, List<Server> serversToBeUpdated) {
        server.setAgentStatus(Server.Status.STOPPED);
        server.setLastError("Non-2xx response: " + response.getStatusCode());
        serversToBeUpdated.add(server);
        serverStatusCache.updateServer(server);
        log.warn("Heartbeat check failed for server id {} with response {}", server.getId(), response.getStatusCode());
    }

    /**
     * Writes happen only on a transition into RUNNING, so an agent already RUNNING is neither
     * re-cached nor re-saved. The success line is logged either way.
     */
    private void handle2XXCase(Server server, List<Server> serversToBeUpdated) {
        if (server.getAgentStatus() != Server.Status.RUNNING) {
            server.setAgentStatus(Server.Status.RUNNING);
            server.setLastError("");
            serversToBeUpdated.add(server);
            serverStatusCache.updateServer(server);
        }
        log.info("Heartbeat successful for server id {}. Status: {}", server.getId(), server.getAgentStatus());
    }

    /**
     * The UNREACHABLE_SERVER status and the exception message go to the cache only. This path
     * never adds the server to the save list, so the repository is not written for it.
     */
    private void handleException(Server server, Exception exception, String errorType) {
        log.error("{} error while checking heartbeat for server id {}: {}", errorType, server.getId(), exception.getMessage());
        server.setAgentStatus(Server.Status.UNREACHABLE_SERVER);
        server.setLastError(exception.getMessage());
        serverStatusCache.updateServer(server);
    }

    public AgentStatusApiStrategy(final SseController sseController, final ServerStatusCache serverStatusCache, final ServerRepository serverRepository, final RestTemplate restTemplate, final AppConfig appConfig) {
        this.sseController = sseController;
        this.serverStatusCache = serverStatusCache;
        this.serverRepository = serverRepository;
        this.restTemplate = restTemplate;
        this.appConfig = appConfig;
    }
}
