/*
 * Lombok data holder for a network appliance setting request: a setting id, an enabled flag and a
 * list of SNMP device entries reusing the response type.
 */
package ai.micro.networkmonitor.dto.request;

import ai.micro.networkmonitor.dto.response.NetworkApplianceResponseData;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class NetworkApplianceRequest {
    private Integer settingId;
    private Boolean enabled;
    private List<NetworkApplianceResponseData.SnmpDevice> settings;
}
