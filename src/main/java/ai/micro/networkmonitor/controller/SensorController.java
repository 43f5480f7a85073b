package ai.micro.networkmonitor.controller;

import ai.micro.networkmonitor.dto.MonitoringSensorConfig;
import ai.micro.networkmonitor.dto.SensorCountAggregator;
import ai.micro.networkmonitor.dto.request.SensorRequest;
import ai.micro.networkmonitor.dto.response.SensorResponse;
import ai.micro.networkmonitor.dto.response.SensorTypeResponse;
import ai.micro.networkmonitor.service.IBaseService;
import ai.micro.networkmonitor.service.IStateService;
import ai.micro.networkmonitor.service.SensorConfigService;
import ai.micro.networkmonitor.service.SensorTypeMetadataService;
import ai.micro.networkmonitor.util.Util;
import ai.micro.networkmonitor.util.rest.ResponseWithCountDto;
import ai.micro.networkmonitor.util.rest.RestResponse;
import ai.micro.networkmonitor.util.rest.RestResponseFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST controller for managing sensors.
 *
 */
@RequestMapping("/api/v1/sensor")
@RestController
public class SensorController {
    private static final Logger log = LoggerFactory.getLogger(SensorController.class);

    /**
     * Service for handling sensor operations.
     * It is the bean qualified as "sensor".
     */
    @Autowired
    @Qualifier("sensor")
    private IBaseService sensorService;

    /**
     * Service for handling sensor state operations.
     * It is the bean qualified as "sensor".
     */
    @Autowired
    @Qualifier("sensor")
    private IStateService sensorStateService;

    /**
     * Service for managing sensor type metadata.
     */
    @Autowired
    private SensorTypeMetadataService sensorTypeMetadataService;

    /**
     * Service for managing sensor configuration.
     */
    @Autowired
    private SensorConfigService sensorConfigService;

    /**
     * It contains end points to:
     * - add a sensor
     *
     * @param request contains details to be added.
     * @return response of ResponseEntity<RestResponse<Object>> type.
     */
    @PostMapping
    public ResponseEntity<RestResponse<Object>> addSensor(@RequestBody SensorRequest request) {
        log.info(String.format("Received request to add sensor :: request : %s", Util.stringifyJson(request)));
        SensorResponse response = (SensorResponse) sensorService.addDetails(request);
        return RestResponseFactory.createResponse(response, "sensor.saved", HttpStatus.CREATED);
    }

    /**
     * It contains end points to:
     * - list all sensors
     *
     * @return response of ResponseEntity<RestResponse<List<SensorResponse>>> type.
     */
    @GetMapping
    public ResponseEntity<RestResponse<List<SensorResponse>>> listAllSensors(@RequestParam("offset") Integer offset,
                                                                             @RequestParam("limit") Integer limit,
                                                                             @RequestParam(value = "searchKey", required = false) String searchKey) {
        log.info(String.format("Received request to list all sensors ::: offset: %s :: limit: %s :: searchKey : %s", offset, limit, searchKey));
        ResponseWithCountDto<SensorResponse> response = (ResponseWithCountDto<SensorResponse>) sensorService.listAll(offset, limit, searchKey);
        return RestResponseFactory.createPageResponseEntity(
                response.getResult(),
                "sensor.listed",
                response.getTotalRecords(),
                Util.normalizeOffset(offset)
        );
    }

    /**
     * Updates an existing sensor by its ID.
     *
     * @param sensorId the ID of the sensor to be updated
     * @param request  the request body containing the updated sensor information
     * @return a ResponseEntity containing the RestResponse with the updated SensorResponse
     */
    @PutMapping("{id}")
    public ResponseEntity<RestResponse<SensorResponse>> updateSensor(@PathVariable("id") Long sensorId, @RequestBody SensorRequest request) {
        log.info(String.format("Received request to update sensor by id: %s :: request : %s", sensorId, Util.stringifyJson(request)));
        SensorResponse response = (SensorResponse) sensorService.updateDetails(sensorId, request);
        return RestResponseFactory.createResponse(response, "sensor.updated", HttpStatus.OK);
    }


    /**
     * Deletes a sensor with the specified ID.
     *
     * @param sensorId the ID of the sensor to delete
     * @return a ResponseEntity containing the RestResponse of the deletion result
     */
    @DeleteMapping("{id}")
    public ResponseEntity<RestResponse<Object>> deleteSensor(@PathVariable("id") Long sensorId) {
        log.info(String.format("Received request to delete sensor by id: %s", sensorId));
        sensorService.deleteDetails(sensorId);
        return RestResponseFactory.createResponse(null, "sensor.deleted", HttpStatus.OK);
    }


    /**
     * Retrieves a list of all sensor types.
     *
     * @param offset    The offset for pagination.
     * @param limit     The maximum number of records to retrieve.
     * @param searchKey The search key; it is only logged and not used for filtering.
     * @return A ResponseEntity containing a RestResponse with a list of SensorTypeResponse objects and the requested page details.
     */
    @GetMapping("type")
    public ResponseEntity<RestResponse<List<SensorTypeResponse>>> listAllSensorsTypes(@RequestParam("offset") Integer offset,
                                                                                      @RequestParam("limit") Integer limit,
                                                                                      @RequestParam(value = "searchKey", required = false) String searchKey) {
        log.info(String.format("Received request to list all sensor types ::: offset: %s :: limit: %s :: searchKey : %s", offset, limit, searchKey));
        ResponseWithCountDto<SensorTypeResponse> response = sensorTypeMetadataService.getAllSensorTypes(offset, limit);
        return RestResponseFactory.createPageResponseEntity(
                response.getResult(),
                "sensor.type.listed",
                response.getTotalRecords(),
                Util.normalizeOffset(offset)
        );
    }


    /**
     * Retrieves the sensor configuration data.
     *
     * @return The generated sensor configuration.
     */
    @GetMapping("config")
    public ResponseEntity<RestResponse<MonitoringSensorConfig>> exportSensor() {
        log.info(String.format("Received request to list sensor configuration data..."));
        MonitoringSensorConfig response = sensorConfigService.generateSensorConfig();
        return RestResponseFactory.createResponse(response, "sensor.exported", HttpStatus.OK);
    }


    /**
     * Updates the state of a sensor by its unique ID.
     *
     * @param sensorId the unique ID of the sensor
     * @param state    the new state of the sensor
     * @return a ResponseEntity with no data and HTTP status code OK
     */
    @PutMapping("{id}/state/{state}")
    public ResponseEntity<RestResponse<SensorResponse>> updateSensorState(@PathVariable("id") Long sensorId, @PathVariable("state") String state) {
        log.info(String.format("Received request to update sensor state by id: %s :: state : %s", sensorId, state));
        sensorStateService.updateState(sensorId, state);
        return RestResponseFactory.createResponse(null, "sensor.state.updated", HttpStatus.OK);
    }


    /**
     * Retrieves a list of all sensors based on the given state.
     *
     * @param state     The state of the sensors to filter by.
     * @param offset    The offset for pagination.
     * @param limit     The maximum number of records to return.
     * @param searchKey The search key for filtering sensors.
     * @return A ResponseEntity containing a RestResponse with a list of SensorResponse objects.
     */
    @GetMapping("state/{state}")
    public ResponseEntity<RestResponse<List<SensorResponse>>> getAllSensorByState(@PathVariable("state") String state,
                                                                                  @RequestParam("offset") Integer offset,
                                                                                  @RequestParam("limit") Integer limit,
                                                                                  @RequestParam(value = "searchKey", required = false) String searchKey) {
        log.info(String.format("Received request to list all sensor by state : %s ::: offset : %s :: limit : %s :: searchKey : %s", state, offset, limit, searchKey));
        ResponseWithCountDto<SensorResponse> response = sensorStateService.getAllSensorByState(state, offset, limit, searchKey);
        return RestResponseFactory.createPageResponseEntity(
                response.getResult(),
                "sensor.listed",
                response.getTotalRecords(),
                Util.normalizeOffset(offset)
        );
    }


    /**
     * Retrieves the sensor state counter.
     *
     * @return The ResponseEntity containing the sensor state count aggregation.
     */
    @GetMapping("state/counter")
    public ResponseEntity<RestResponse<SensorCountAggregator>> getSensorStateCounter() {
        log.info(String.format("Received request to fetch sensor state counter"));
        SensorCountAggregator response = sensorStateService.getSensorCountAggregation();
        return RestResponseFactory.createResponse(response, "sensor.state-count.listed", HttpStatus.OK);
    }
}
