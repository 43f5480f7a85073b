/*
 * Serves sensor CRUD and up/down queries behind IBaseService and IStateService, casting the
 * untyped requests to SensorRequest. Each listing builds a Pageable through Pagination and picks
 * the name-filtered or unfiltered query depending on whether searchKey is null; toResponse then
 * wraps the page with its total. Adds and updates go through saveAndReload, so the response
 * reflects the row as stored. The class-level annotation runs every public method in a
 * transaction. A missing id gives null from listDetails and updateDetails, but updateState throws.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.dto.SensorCountAggregator;
import ai.micro.networkmonitor.dto.request.SensorRequest;
import ai.micro.networkmonitor.dto.response.SensorResponse;
import ai.micro.networkmonitor.entity.Sensor;
import ai.micro.networkmonitor.repository.SensorRepository;
import ai.micro.networkmonitor.util.paging.Pagination;
import ai.micro.networkmonitor.util.rest.ResponseWithCountDto;

import jakarta.persistence.EntityManager;

import lombok.RequiredArgsConstructor;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * CRUD and up/down state of sensors.
 */
@Service("sensor")
@Transactional
@RequiredArgsConstructor
public class SensorService implements IBaseService, IStateService {

    private final SensorRepository sensorRepository;
    private final Pagination pagination;
    private final EntityManager entityManager;

    @Override
    public SensorResponse addDetails(Object request) {
        // A request of any other type fails with ClassCastException before anything is saved.
        return SensorResponse.fromSensor(saveAndReload(new Sensor().build((SensorRequest) request)));
    }

    @Override
    public ResponseWithCountDto<SensorResponse> listAll(Integer offset, Integer limit, String searchKey) {
        Pageable page = pagination.getPage(offset, limit);
        // Only null skips the filter: an empty searchKey still takes the name query rather than
        // findAll.
        Page<Sensor> sensors = searchKey == null
                ? sensorRepository.findAll(page)
                : sensorRepository.findBySensorNameContainingIgnoreCase(searchKey, page);
        return toResponse(sensors);
    }

    @Override
    public SensorResponse listDetails(Long sensorId) {
        return sensorRepository.findById(sensorId).map(SensorResponse::fromSensor).orElse(null);
    }

    @Override
    public SensorResponse updateDetails(Long sensorId, Object request) {
        return sensorRepository.findById(sensorId)
                .map(sensor -> SensorResponse.fromSensor(saveAndReload(sensor.buildForUpdate((SensorRequest) request))))
                .orElse(null);
    }

    @Override
    public void deleteDetails(Long sensorId) {
        sensorRepository.deleteById(sensorId);
    }

    @Override
    public void updateState(Long sensorId, String state) {
        Boolean sensorUpState = getBooleanFromState(state);
        // Unlike the read and update methods, a missing id here raises a RuntimeException that
        // names the id instead of returning null.
        Sensor sensor = sensorRepository.findById(sensorId)
                .orElseThrow(() -> new RuntimeException("No sensor found for sensorId : " + sensorId));
        sensor.setSensorUpState(sensorUpState);
        // The entity is managed inside the class transaction, so the change would also be written
        // at commit; the explicit save writes it anyway.
        sensorRepository.save(sensor);
    }

    @Override
    public ResponseWithCountDto<SensorResponse> getAllSensorByState(String state, Integer offset, Integer limit, String searchKey) {
        Boolean sensorUpState = getBooleanFromState(state);
        Pageable page = pagination.getPage(offset, limit);
        Page<Sensor> sensors = searchKey == null
                ? sensorRepository.findBySensorUpState(sensorUpState, page)
                : sensorRepository.findBySensorUpStateAndSensorNameContainingIgnoreCase(sensorUpState, searchKey, page);
        return toResponse(sensors);
    }

    @Override
    public SensorCountAggregator getSensorCountAggregation() {
        // The first figure from count() includes sensors whose up-state is null. The second counts
        // only those explicitly false and is narrowed to int.
        return new SensorCountAggregator(sensorRepository.count(), (int) sensorRepository.countBySensorUpState(false));
    }

    // The joins to server and sensor type are read-only, so they are read back after the ids are stored
    private Sensor saveAndReload(Sensor sensor) {
        // Flushing first puts the row in the database, so the refresh that follows rereads it and
        // replaces the in-memory state with the stored one.
        Sensor saved = sensorRepository.saveAndFlush(sensor);
        entityManager.refresh(saved);
        return saved;
    }

    private ResponseWithCountDto<SensorResponse> toResponse(Page<Sensor> sensors) {
        // getTotalElements is a long narrowed to int, so a total above Integer.MAX_VALUE would
        // wrap.
        return new ResponseWithCountDto<>(sensors.map(SensorResponse::fromSensor).getContent(),
                (int) sensors.getTotalElements());
    }
}
