/*
 * Turns every stored sensor into a configuration map keyed by the name of its sensor type. Each
 * value is the list of that type's sensors, each converted to a monitoring data object. The whole
 * read, including each sensor's type, happens in one read-only transaction.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.dto.MonitoringSensorConfig;
import ai.micro.networkmonitor.dto.MonitoringSensorDataDto;
import ai.micro.networkmonitor.dto.SensorDataDto;
import ai.micro.networkmonitor.entity.Sensor;
import ai.micro.networkmonitor.repository.SensorRepository;

import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Builds the sensor configuration that the monitoring agent reads.
 */
@Service
@RequiredArgsConstructor
public class SensorConfigService {

    private final SensorRepository sensorRepository;

    @Transactional(readOnly = true)
    public MonitoringSensorConfig generateSensorConfig() {
        // groupingBy keeps sensors in encounter order within each type's list. A sensor with a
        // null type, or a type with a null name, throws NullPointerException here.
        return new MonitoringSensorConfig(sensorRepository.findAll().stream()
                .collect(Collectors.groupingBy(sensor -> sensor.getSensorTypes().getName(),
                        Collectors.mapping(SensorConfigService::toSensorData, Collectors.toList()))));
    }

    private static SensorDataDto toSensorData(Sensor sensor) {
        // The object is created as the monitoring subtype but filled through SensorDataDto's
        // fromSensorData.
        SensorDataDto sensorData = new MonitoringSensorDataDto();
        sensorData.fromSensorData(sensor);
        return sensorData;
    }
}
