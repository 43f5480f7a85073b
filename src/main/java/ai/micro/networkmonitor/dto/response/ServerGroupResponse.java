/*
 * Response view of a server group with only its id and name. buildFromServerGroup leaves out the
 * group's profile key.
 */
package ai.micro.networkmonitor.dto.response;

import ai.micro.networkmonitor.entity.ServerGroup;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ServerGroupResponse {
    private Long groupId;
    private String groupName;

    public static ServerGroupResponse buildFromServerGroup(ServerGroup serverGroup) {
        return new ServerGroupResponse(serverGroup.getId(), serverGroup.getGroupName());
    }
}
