/*
 * Reads a host identifier on Windows or Linux; either call may throw IOException.
 */
package ai.micro.networkmonitor.crypto.service;

import java.io.IOException;

public interface MachineIdFetcher {

  String getMachineIdForWindows() throws IOException;

  String getMachineIdForLinux() throws IOException;
}
