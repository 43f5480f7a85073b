/*
 * Reads the host's machine identifier. On Windows it runs a PowerShell registry query and parses
 * the text output; on Linux it reads the first line of the machine-id file.
 */
package ai.micro.networkmonitor.crypto.service.impl;

import ai.micro.networkmonitor.crypto.service.MachineIdFetcher;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.springframework.stereotype.Service;

@Service
public class MachineIdFetcherImpl implements MachineIdFetcher {

    public static final String LINUX_MACHINE_ID_PATH = "/etc/machine-id";
    public static final String WINDOWS_MACHINE_ID_COMMAND = "Get-ItemProperty -Path 'HKLM:\\SOFTWARE\\Microsoft\\Cryptography' -Name MachineGuid";

    /**
     * Execute Powershell command to get MachineId
     * @return machineId string
     */
    @Override
    public String getMachineIdForWindows() throws IOException {
        ProcessBuilder processBuilder = new ProcessBuilder("powershell.exe", "-Command", WINDOWS_MACHINE_ID_COMMAND);
        processBuilder.redirectErrorStream(true); // Combine error and output streams
        Process process = processBuilder.start();

        // Read the output
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.contains("MachineGuid")) {
                // A line such as "MachineGuid : 1a2b-3c" splits on the colon into two pieces, and
                // index 1, trimmed, gives "1a2b-3c"; only the first matching line is used.
                return line.split(":")[1].trim();
            }
        }

        // Reached when the output ends without any line containing MachineGuid, for instance when
        // the query prints only error text.
        throw new RuntimeException("Unable to get machineId");
    }

    @Override
    public String getMachineIdForLinux() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(LINUX_MACHINE_ID_PATH))) {
            // Only the first line is read; readLine returns null if the file is empty.
            return reader.readLine();
        }
    }
}
