/*
 * Lists sensor types one page at a time. Pagination turns offset and limit into a Pageable, the
 * repository reads that page, and each entity becomes a SensorTypeResponse. The result pairs the
 * page's rows with the count of all sensor types, narrowed from long to int.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.dto.response.SensorTypeResponse;
import ai.micro.networkmonitor.entity.SensorTypes;
import ai.micro.networkmonitor.repository.SensorTypesRepository;
import ai.micro.networkmonitor.util.paging.Pagination;
import ai.micro.networkmonitor.util.rest.ResponseWithCountDto;

import lombok.RequiredArgsConstructor;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class SensorTypeMetadataService {

    private final SensorTypesRepository sensorTypesRepository;
    private final Pagination pagination;

    public ResponseWithCountDto<SensorTypeResponse> getAllSensorTypes(Integer offset, Integer limit) {
        Page<SensorTypes> sensorTypes = sensorTypesRepository.findAll(pagination.getPage(offset, limit));
        return new ResponseWithCountDto<>(sensorTypes.map(SensorTypeResponse::fromSensorTypes).getContent(),
                (int) sensorTypes.getTotalElements());
    }
}
