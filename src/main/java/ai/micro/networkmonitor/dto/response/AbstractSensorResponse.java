/*
 * Empty type, used as the declared type of SensorResponse.sensorData.
 */
package ai.micro.networkmonitor.dto.response;

@SuppressWarnings("PMD")
public class AbstractSensorResponse {

}
