/*
 * Spring application event that carries the added Server entity to its listeners.
 */
package ai.micro.networkmonitor.event;

import ai.micro.networkmonitor.entity.Server;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class ServerAddedEvent extends ApplicationEvent {
    private final Server server;

    public ServerAddedEvent(Object source, Server server) {
        super(source);
        this.server = server;
    }
}
