/*
 * Exposes a GET and a POST endpoint under api/v1/network-appliance/settings that hand appliance
 * settings to and from NetworkApplianceService. GET asks the service for the current data and
 * wraps it in a RestResponse with message key "appliance.data.listed" and status 200. POST binds
 * the JSON body to a NetworkApplianceRequest, logs it, passes it to the service to store, and
 * answers 200 with no data. The injected service is the only shared state, so the controller holds
 * nothing between requests.
 */
package ai.micro.networkmonitor.controller;

import ai.micro.networkmonitor.dto.request.NetworkApplianceRequest;
import ai.micro.networkmonitor.dto.response.NetworkApplianceResponseData;
import ai.micro.networkmonitor.service.NetworkApplianceService;
import ai.micro.networkmonitor.util.Util;
import ai.micro.networkmonitor.util.rest.RestResponse;
import ai.micro.networkmonitor.util.rest.RestResponseFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for managing network appliance-related operations.
 *
 */
@RestController
@RequestMapping("api/v1/network-appliance/settings")
public class NetworkApplianceController {
    private static final Logger log = LoggerFactory.getLogger(NetworkApplianceController.class);

    /**
     * Service for managing network appliance-related operations.
     */
    private final NetworkApplianceService networkApplianceService;

    /**
     * It contains end points to:
     * - list Network Appliance Data
     *
     * @return response of ResponseEntity<RestResponse<Object>> type.
     */
    @GetMapping
    public ResponseEntity<RestResponse<Object>> getNetworkApplianceData() {
        log.info("Received request to list all network appliance data...");
        // Whatever the service returns, including null, goes into the response unchanged.
        NetworkApplianceResponseData data = networkApplianceService.fetchNetworkApplianceData();
        return RestResponseFactory.createResponse(data, "appliance.data.listed", HttpStatus.OK);
    }


    /**
     * It contains end points to:
     * - save Network Appliance Data
     *
     * @param request contains details to be saved.
     * @return response of ResponseEntity<RestResponse<Object>> type.
     */
    @PostMapping
    public ResponseEntity<RestResponse<Object>> saveNetworkApplianceData(@RequestBody NetworkApplianceRequest request) {
        // The whole request body is serialized to JSON and written at info level before saving.
        log.info(String.format("Received request to save threshold data :: request : %s", Util.stringifyJson(request)));
        // Any exception from the service propagates and skips the success response below.
        networkApplianceService.saveNetworkApplianceData(request);
        // The service result is not used, so the body carries only the message key and no data.
        return RestResponseFactory.createResponse(null, "applianceData.saved", HttpStatus.OK);
    }

    /**
     * This is the only constructor, so Spring uses it to inject the service into the final field.
     */
    public NetworkApplianceController(final NetworkApplianceService networkApplianceService) {
        this.networkApplianceService = networkApplianceService;
    }
}
