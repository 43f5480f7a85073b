/*
 * Registers the log-streaming handler with Spring's WebSocket support, mapping it to
 * /logs/{serverId} and accepting connections from any origin.
 */
package ai.micro.networkmonitor.websocket.config;

import ai.micro.networkmonitor.websocket.handler.LogWebSocketHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

@Configuration // Tells Spring that this is a configuration class with bean definitions.
@EnableWebSocket// Enables Spring’s WebSocket support.
public class WebSocketConfig implements WebSocketConfigurer {

    @Autowired
    private LogWebSocketHandler logWebSocketHandler;

    @Override
    public void registerWebSocketHandlers(final WebSocketHandlerRegistry registry) {
        // The {serverId} segment is not bound to a parameter here; the handler splits the raw URI
        // path itself to read it.
        registry.addHandler(logWebSocketHandler, "/logs/{serverId}") // endpoint path
                .setAllowedOrigins("*");
    }
}
