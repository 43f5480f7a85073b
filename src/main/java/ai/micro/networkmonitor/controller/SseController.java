/*
 * Keeps one open server-sent event stream per subscribed client and pushes each status list to
 * every stream as an "agent-status" event. streamAgentStatus registers each new emitter in a
 * shared list. The completion, timeout and error callbacks take it out again, and sendStatusUpdate
 * drops any emitter whose send fails.
 */
package ai.micro.networkmonitor.controller;

import ai.micro.networkmonitor.scheduler.AgentHeartBeatScheduler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Server-sent events with the agent status of every checked server after each heartbeat.
 */
@RestController
@RequestMapping("api/v1/agent/status")
public class SseController {
    private static final Logger log = LoggerFactory.getLogger(SseController.class);

    /**
     * Copy-on-write, so sendStatusUpdate can loop over the list while callbacks or failed sends
     * remove emitters without a ConcurrentModificationException.
     */
    private final List<SseEmitter> emitters = new CopyOnWriteArrayList<>();

    /**
     * Opens a stream that stays open until the client leaves.
     */
    @GetMapping("stream")
    public SseEmitter streamAgentStatus() {
        // A timeout of 0 means no server-side timeout, so the stream lasts until the client leaves
        // or a send fails.
        SseEmitter emitter = new SseEmitter(0L);
        emitters.add(emitter);
        emitter.onCompletion(() -> emitters.remove(emitter));
        emitter.onTimeout(() -> emitters.remove(emitter));
        emitter.onError(error -> emitters.remove(emitter));
        return emitter;
    }

    public void sendStatusUpdate(List<AgentHeartBeatScheduler.StatusEventWrapper> statusList) {
        for (SseEmitter emitter : emitters) {
            try {
                emitter.send(SseEmitter.event().name("agent-status").data(statusList));
            } catch (IOException | IllegalStateException e) {
                log.debug("Dropping a closed status stream: {}", e.getMessage());
                // Removing inside the loop is allowed because the loop walks a snapshot of the
                // list.
                emitters.remove(emitter);
            }
        }
    }
}
