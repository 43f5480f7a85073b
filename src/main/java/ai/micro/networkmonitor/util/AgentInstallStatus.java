/*
 * A process-wide static map from server ID to an install status string. Updating overwrites any
 * earlier value, and lookups of absent IDs return null.
 */
package ai.micro.networkmonitor.util;

import java.util.HashMap;
import java.util.Map;

public class AgentInstallStatus {

    private static Map<Long, String> statusMap = new HashMap<>();

    public static void updateStatus(Long serverId, String status) {
        statusMap.put(serverId, status);
    }

    public static void deleteStatusKey(Long serverId) {
        statusMap.remove(serverId);
    }

    public static String getStatusById(Long serverId) {
        return statusMap.get(serverId);
    }
}
