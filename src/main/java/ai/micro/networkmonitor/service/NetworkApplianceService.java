/*
 * Reads and saves the network appliance settings across two stores: the Networking rows in the
 * database and a section of the agent's configuration file, reached through FileUtil. Fetching
 * takes the setting id and the enabled flag from the highest-id row when one exists, and it always
 * takes the device list from the file. Saving stores a Networking built from the request. It
 * rewrites the file section only when compare reports that the request differs from what the file
 * holds.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.dto.NetworkApplianceDataDto;
import ai.micro.networkmonitor.dto.request.NetworkApplianceRequest;
import ai.micro.networkmonitor.dto.response.NetworkApplianceResponseData;
import ai.micro.networkmonitor.entity.Networking;
import ai.micro.networkmonitor.repository.NetworkingRepository;
import ai.micro.networkmonitor.util.FileUtil;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * The SNMP settings of network appliances: the enabled flag is stored in the database, the
 * devices live in the agent's configuration file.
 */
@Service
@RequiredArgsConstructor
public class NetworkApplianceService {

    private final NetworkingRepository networkingRepository;
    private final FileUtil fileUtil;

    public NetworkApplianceResponseData fetchNetworkApplianceData() {
        NetworkApplianceDataDto fileData = fileUtil.extractNetworkApplianceDataFromFile();
        Optional<Networking> networking = networkingRepository.findFirstByOrderBySettingIdDesc();
        // A file with no device list gives an empty list, not null.
        List<NetworkApplianceResponseData.SnmpDevice> devices = fileData.getSnmpEnabledDevice() == null ? List.of()
                : fileData.getSnmpEnabledDevice().stream()
                        .map(device -> new NetworkApplianceResponseData.SnmpDevice(device.getDeviceName(),
                                device.getDeviceType(), device.getDeviceIp(), device.getSnmpCommunity()))
                        .toList();
        // Without a database row the setting id is null and the enabled flag falls back to the
        // file's value.
        return new NetworkApplianceResponseData(networking.map(Networking::getSettingId).orElse(null),
                networking.map(Networking::isEnabled).orElse(fileData.getEnabled()), devices);
    }

    public void saveNetworkApplianceData(NetworkApplianceRequest request) {
        networkingRepository.save(new Networking().build(request));
        if (!fileUtil.extractNetworkApplianceDataFromFile().compare(request)) {
            // request.getSettings() must not be null here, or the stream throws
            // NullPointerException after the database save has already happened.
            List<NetworkApplianceDataDto.Device> devices = request.getSettings().stream().map(snmpDevice -> {
                NetworkApplianceDataDto.Device device = new NetworkApplianceDataDto.Device();
                device.setDeviceName(snmpDevice.getDeviceName());
                device.setDeviceType(snmpDevice.getDeviceType());
                device.setDeviceIp(snmpDevice.getDeviceIp());
                device.setSnmpCommunity(snmpDevice.getSnmpCommunity());
                return device;
            }).toList();
            // The whole section is replaced, so devices missing from the request disappear from
            // the file.
            fileUtil.writeSectionToFile(FileUtil.NETWORK_APPLIANCE_DATA_KEY, new NetworkApplianceDataDto(request.getEnabled(), devices));
        }
    }
}
