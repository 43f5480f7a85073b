/*
 * Exposes a GET and a POST endpoint under api/v1/threshold/setting that read and store threshold
 * settings through ThresholdService. GET returns the service's ThresholdResponse with message key
 * "thresholdData.listed". POST logs the bound ThresholdSettingRequest as JSON, saves it, and
 * returns no data with "thresholdData.saved". Both reply with status 200, and the field-injected
 * service is the only state.
 */
package ai.micro.networkmonitor.controller;

import ai.micro.networkmonitor.dto.request.ThresholdSettingRequest;
import ai.micro.networkmonitor.dto.response.ThresholdResponse;
import ai.micro.networkmonitor.service.ThresholdService;
import ai.micro.networkmonitor.util.Util;
import ai.micro.networkmonitor.util.rest.RestResponse;
import ai.micro.networkmonitor.util.rest.RestResponseFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for managing threshold-related operations.
 *
 */
@RestController
@RequestMapping("api/v1/threshold/setting")
public class ThresholdController {
    private static final Logger log = LoggerFactory.getLogger(ThresholdController.class);

    /**
     * Service for managing threshold operations.
     */
    @Autowired
    private ThresholdService thresholdService;

    /**
     * It contains end points to:
     * - list threshold Data
     *
     * @return response of ResponseEntity<RestResponse<Object>> type.
     */
    @GetMapping
    public ResponseEntity<RestResponse<Object>> getThresholdData() {
        log.info("Received request to list all threshold data...");
        // The fetched response is passed on unchanged.
        ThresholdResponse thresholdResponse = thresholdService.fetchThresholdData();
        return RestResponseFactory.createResponse(thresholdResponse, "thresholdData.listed", HttpStatus.OK);
    }


    /**
     * It contains end points to:
     * - save threshold data
     *
     * @param request contains details to be saved.
     * @return response of ResponseEntity<RestResponse<Object>> type.
     */
    @PostMapping
    public ResponseEntity<RestResponse<Object>> saveThresholdData(@RequestBody ThresholdSettingRequest request) {
        // The request is serialized to JSON only for this log line.
        log.info(String.format("Received request to save threshold data :: request : %s", Util.stringifyJson(request)));
        // An exception thrown while saving propagates and prevents the success response.
        thresholdService.saveThresholdData(request);
        // The save result is not used, so only the message key and status are returned.
        return RestResponseFactory.createResponse(null, "thresholdData.saved", HttpStatus.OK);
    }

}
