/*
 * Fills the agent's sensor view from a Sensor entity: server name, IP and group name when they are
 * present, then id, name and the normalized scanning interval.
 */
package ai.micro.networkmonitor.dto;

import ai.micro.networkmonitor.entity.Sensor;
import ai.micro.networkmonitor.entity.Server;

/**
 * One sensor as the monitoring agent reads it, its interval in seconds.
 */
public class MonitoringSensorDataDto extends SensorDataDto {

    @Override
    public void fromSensorData(Object sensorData) {
        // Anything but a Sensor throws ClassCastException.
        Sensor sensor = (Sensor) sensorData;
        Server server = sensor.getServer();
        // A sensor without a server, or a server without a group, leaves those fields unset
        // instead of failing.
        if (server != null) {
            setDeviceName(server.getServerName());
            setDeviceIpAddress(server.getIpAddress());
            if (server.getServerGroup() != null) {
                setGroupName(server.getServerGroup().getGroupName());
            }
        }
        setSensorId(sensor.getId());
        setSensorName(sensor.getSensorName());
        setScanningInterval(sensor.getScanningInterval());
        normalizeScanningInterval();
    }
}
