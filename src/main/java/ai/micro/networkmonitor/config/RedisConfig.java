/*
 * Creates the RedissonClient bean used for Redis access, unless the redis-connect-disabled flag in
 * AppConfig is true, in which case the bean method returns null at once. Otherwise it keeps trying
 * to build a client for a fixed local address and waits 60 seconds after each failed attempt. Bean
 * creation, and with it application startup, therefore blocks until a client is created or the
 * thread is interrupted.
 */
package ai.micro.networkmonitor.config;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RedisConfig {


    private static final Logger log = LoggerFactory.getLogger(RedisConfig.class);

    @Autowired
    private AppConfig appConfig;

    @Bean
    public RedissonClient tryGetCacheClient() {
        RedissonClient redissonClient = null;
        // Checks for null first because the flag is a Boolean wrapper; an unset flag means connect
        // as usual.
        if (appConfig.getRedisConnectDisabled() != null && appConfig.getRedisConnectDisabled()) {
            return redissonClient;
        }
        // There is no attempt limit: the loop ends only on success or on interruption.
        while (redissonClient == null) {
            try {
                redissonClient = getCacheClient();
            } catch (Exception e) {
                log.warn("Fail to create redisson client, re-try after 60 seconds. Cause: " + e.getCause() + " Exception Message: " + e.getMessage());
                try {
                    // 60 * 1000 = 60000 milliseconds between attempts.
                    Thread.sleep(60 * 1000);
                } catch (InterruptedException ex) {
                    // An interrupt ends the retries with no client, and the thread keeps its
                    // interrupt status.
                    log.warn("Error while waiting for retry redis connection::", ex);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return redissonClient;
    }

    private RedissonClient getCacheClient() {
        String cacheIP = "redis://".concat("127.0.0.1:6379");
        Config redissonConf = new Config();
        redissonConf.useSingleServer().setAddress(cacheIP);
        // Any exception thrown while creating the client is caught by the retry loop in
        // tryGetCacheClient.
        return Redisson.create(redissonConf);
    }
}
