/*
 * Keeps an in-memory map of servers keyed by id. The map is filled from the repository once at
 * startup, then kept in step by add and remove events or by direct calls. Because it is a
 * ConcurrentHashMap, listeners and callers on different threads can write it at the same time.
 * getServerStatusMap hands out that same live map rather than a copy, so its readers see every
 * later change.
 */
package ai.micro.networkmonitor.cache;

import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.event.ServerAddedEvent;
import ai.micro.networkmonitor.event.ServerRemovedEvent;
import ai.micro.networkmonitor.repository.ServerRepository;

import jakarta.annotation.PostConstruct;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class ServerStatusCache {

    private static final Logger log = LoggerFactory.getLogger(ServerStatusCache.class);
    private final ServerRepository serverRepository;
    /**
     * ConcurrentHashMap rejects null keys and values, so a server with a null id makes put throw
     * NullPointerException, and remove with a null id throws as well.
     */
    private final Map<Long, Server> serverStatusMap = new ConcurrentHashMap<>();

    /**
     * Runs after the constructor has injected the repository. If two servers share an id, the one
     * later in the list replaces the earlier entry.
     */
    @PostConstruct
    public void loadServers() {
        List<Server> servers = serverRepository.findAll();
        servers.forEach(server -> serverStatusMap.put(server.getId(), server));
        log.info("Loaded {} servers into cache", servers.size());
    }

    /**
     * Same effect as onServerAdded, without the log line: inserts the entry for the server's id or
     * replaces an existing one.
     */
    public void updateServer(Server server) {
        serverStatusMap.put(server.getId(), server);
    }

    // Methode zum Entfernen eines Servers aus dem Cache
    public void remove(Long serverId) {
        serverStatusMap.remove(serverId);
    }

    // Event Listener für ServerAddedEvent
    @EventListener
    public void onServerAdded(ServerAddedEvent event) {
        Server newServer = event.getServer();
        serverStatusMap.put(newServer.getId(), newServer);
        log.info("New server added to cache with id: {}", newServer.getId());
    }

    // Event Listener für ServerRemovedEvent
    @EventListener
    public void onServerRemoved(ServerRemovedEvent event) {
        Long serverId = event.getServerId();
        serverStatusMap.remove(serverId);
        log.info("Server removed from cache with id: {}", serverId);
    }

    public ServerRepository getServerRepository(){
        return serverRepository;
    }

    public Map<Long, Server> getServerStatusMap(){
        return serverStatusMap;
    }

    public ServerStatusCache(final ServerRepository serverRepository){
        this.serverRepository=serverRepository;
    }
}
