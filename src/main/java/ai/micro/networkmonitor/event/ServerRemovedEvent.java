/*
 * Spring application event that carries only the id of a removed server, not the entity.
 */
package ai.micro.networkmonitor.event;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class ServerRemovedEvent extends ApplicationEvent {
    private final Long serverId;

    public ServerRemovedEvent(Object source, Long serverId) {
        super(source);
        this.serverId = serverId;
    }
}
