package ai.micro.networkmonitor.service;

import org.springframework.stereotype.Component;

/**
 * Client of the agent on a remote server. DeviceService holds one and calls nothing on it yet.
 */
@Component
public class RemoteAgentClient {
}
