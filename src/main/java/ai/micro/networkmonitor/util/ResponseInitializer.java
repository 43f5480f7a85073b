/*
 * Loads the response-code definitions once at startup and hands them to the response factory.
 */
package ai.micro.networkmonitor.util;

import ai.micro.networkmonitor.util.rest.ResponseCodeRepository;
import ai.micro.networkmonitor.util.rest.RestResponseFactory;

import jakarta.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class ResponseInitializer {

    @PostConstruct
    public void initializeResponseCodes() {
        // The codes must be loaded first, because the factory is initialised from this
        // repository's result.
        ResponseCodeRepository.initialize("response/responseCode.json");
        RestResponseFactory.initialize(ResponseCodeRepository.getResponseCodes());
    }

}
