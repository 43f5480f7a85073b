/*
 * Holds an appliance's SNMP settings mapped from JSON keys, and checks a request against them.
 * compare walks the request's settings and, for each device, searches the stored list with
 * Device.compare, stopping at the first device that finds no match.
 */
package ai.micro.networkmonitor.dto;

import ai.micro.networkmonitor.dto.request.NetworkApplianceRequest;
import ai.micro.networkmonitor.dto.response.NetworkApplianceResponseData;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Objects;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class NetworkApplianceDataDto {
    @JsonProperty(value = "Enabled")
    private Boolean enabled;

    @JsonProperty(value = "SNMP_Enabled_Devices")
    private List<Device> snmpEnabledDevice;

    /**
     * Returns false at the first unmatched request device, and true if the request has no
     * settings. One stored device may match several request devices, and stored devices the
     * request omits are ignored.
     */
    public Boolean compare(NetworkApplianceRequest request) {
        for(var requestDevice : request.getSettings()) {
            var matchFound = snmpEnabledDevice.stream()
                    .anyMatch(dtoDevice -> dtoDevice.compare(requestDevice));

            if(!matchFound) {
                return false;
            }
        }

        return true;
    }

    @Data
    public static class Device {

        @JsonProperty(value = "Device_Name")
        private String deviceName;

        @JsonProperty(value = "Device_Type")
        private String deviceType;

        @JsonProperty(value = "Device_IP")
        private String deviceIp;

        @JsonProperty(value = "SNMP_Community")
        private String snmpCommunity;

        /**
         * All four fields must agree exactly, so a differing community string alone makes the
         * device unmatched.
         */
        public Boolean compare(NetworkApplianceResponseData.SnmpDevice requestDevice) {
            return  equals(deviceName, requestDevice.getDeviceName()) &&
                    equals(deviceType, requestDevice.getDeviceType()) &&
                    equals(deviceIp, requestDevice.getDeviceIp()) &&
                    equals(snmpCommunity, requestDevice.getSnmpCommunity());
        }

        /**
         * Two nulls count as equal, a null against a value does not, and text comparison is
         * case-sensitive.
         */
        private Boolean equals(String stored, String requested) {
            if(stored == null && requested == null) {
                return true;
            }

            return Objects.equals(stored, requested);
        }
    }
}
