/*
 * Registers one default-configured RestTemplate bean so other classes can inject a shared HTTP
 * client.
 */
package ai.micro.networkmonitor.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestConfig {

	@Bean
	public RestTemplate restTemplate() {
		return new RestTemplate();
	}
}
