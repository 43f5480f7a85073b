/*
 * Persists a sensor tied to a server and a sensor type, with its name, scanning interval, up state
 * and create and modify times. The server and type relations are read-only lazy views of the
 * serverId and typeId columns, so links change only through those Long fields. build fills a new
 * sensor from a request and stamps createdDate, while buildForUpdate copies the same fields and
 * stamps modifiedDate instead.
 */
package ai.micro.networkmonitor.entity;

import ai.micro.networkmonitor.dto.request.SensorRequest;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.time.Instant;

@Entity
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Sensor {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "sensor_id")
    private Long id;
    private String sensorName;
    @ManyToOne(targetEntity = Server.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "serverId", insertable = false, updatable = false, referencedColumnName = "server_id")
    private Server server;
    private Long serverId;
    @ManyToOne(targetEntity = SensorTypes.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "typeId",insertable = false, updatable = false, referencedColumnName = "type_id")
    private SensorTypes sensorTypes;
    private Long typeId;
    private String scanningInterval;
    private Boolean sensorUpState;
    private Timestamp createdDate;
    private Timestamp modifiedDate;

    /**
     * This method you can use when add a sensor.
     *  build sensor
     * */
    public Sensor build(SensorRequest sensorRequest) {
        this.sensorName = sensorRequest.getSensorDetails().getSensorName();
        // The request's device id is the server this sensor belongs to.
        this.serverId = sensorRequest.getSensorDetails().getDeviceId();
        this.typeId = sensorRequest.getSensorTypeId();
        this.scanningInterval =sensorRequest.getSensorDetails().getScanningInterval();
        // Only the create time is set here; modifiedDate stays as it was, which is null for a
        // fresh instance.
        this.createdDate = Timestamp.from(Instant.now());
        return this;
    }

    /**
     * This method used to update the sensor.
     *  buildForUpdate sensor
     * */

    public Sensor buildForUpdate(SensorRequest sensorRequest) {
        this.sensorName = sensorRequest.getSensorDetails().getSensorName();
        this.serverId = sensorRequest.getSensorDetails().getDeviceId();
        this.typeId = sensorRequest.getSensorTypeId();
        this.scanningInterval =sensorRequest.getSensorDetails().getScanningInterval();
        // createdDate is not touched, so a loaded sensor keeps its original create time; neither
        // builder sets sensorUpState.
        this.modifiedDate = Timestamp.from(Instant.now());
        return this;
    }

}
