/*
 * Reads the agent heartbeat value, stored as a plain string under one fixed Redis key, through a
 * Redisson client that is injected only when such a bean exists.
 */
package ai.micro.networkmonitor.cache;

import org.redisson.api.RBucket;
import org.redisson.api.RedissonClient;
import org.redisson.client.codec.StringCodec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CachingService {

    private static final Logger log = LoggerFactory.getLogger(CachingService.class);

    @Autowired(required = false)
    private RedissonClient redissonClient;

    public String getAgentLastHeartbeatFromCache() {
        // The field stays null when no client is injected, so callers must only use this while
        // Redis is enabled. get returns null when the key holds no value.
        RBucket<String> cacheBucket = redissonClient.getBucket("agentHeartbeatTimestamp", StringCodec.INSTANCE);
        return cacheBucket.get();
    }
}
