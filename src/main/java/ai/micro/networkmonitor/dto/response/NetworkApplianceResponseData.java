/*
 * Response for the network appliance settings: the stored setting id, the enabled flag, and the
 * SNMP devices, each with a name, type, IP and community.
 */
package ai.micro.networkmonitor.dto.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class NetworkApplianceResponseData {
    private Integer settingId;
    private Boolean enabled;
    private List<SnmpDevice> settings;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class SnmpDevice {
        private String deviceName;
        private String deviceType;
        private String deviceIp;
        private String snmpCommunity;
    }
}
