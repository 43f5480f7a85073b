/*
 * Holds a single on/off networking setting, which build fills in place from a request and returns
 * as the same instance for chaining.
 */
package ai.micro.networkmonitor.entity;

import ai.micro.networkmonitor.dto.request.NetworkApplianceRequest;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Networking {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer settingId;
    private boolean isEnabled;

    public Networking build(NetworkApplianceRequest request) {
        // A null settingId keeps the current id, so a new entity gets its id generated on insert.
        if (request.getSettingId() != null) {
            this.settingId = request.getSettingId();
        }
        this.isEnabled = request.getEnabled();
        return this;
    }
}
