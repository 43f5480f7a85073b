/*
 * Links server groups to credentials through a join row that stores both foreign keys as plain
 * Long fields. The two lazy many-to-one relations map the same columns read-only, so a row is
 * written by setting groupId and credentialId, and the relations serve only reads. fromRequest
 * turns each credential in a group request into such a row for an already saved group.
 */
package ai.micro.networkmonitor.entity;

import ai.micro.networkmonitor.dto.request.ServerGroupRequest;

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

import java.util.List;
import java.util.stream.Collectors;

@Entity
@Data
@NoArgsConstructor
@AllArgsConstructor
public class GroupCredentialLink {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "link_id")
    private Long id;
    /**
     * Read-only view of the groupId column; changes made through this field are ignored on insert
     * and update.
     */
    @ManyToOne(targetEntity = ServerGroup.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "groupId", insertable = false, updatable = false)
    private ServerGroup serverGroup;
    private Long groupId;
    @ManyToOne(targetEntity = ServerCredential.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "credentialId", insertable = false, updatable = false)
    private ServerCredential serverCredential;
    private Long credentialId;

    public GroupCredentialLink(Long groupId, Long credentialId) {
        this.groupId = groupId;
        this.credentialId = credentialId;
    }

    /**
     * This builds the GroupCredentialLink objects from ServerGroupRequest and ServerGroup (the ServerGroupRequest is the request and
     * ServerGroup is saved entity).
     * */
    public static List<GroupCredentialLink> fromRequest(ServerGroupRequest request, ServerGroup saved) {
        // Builds one link per credential entry, and each takes its group id from saved; an empty
        // credential list yields an empty list.
        return request.getCredentials()
                .stream()
                .map(cred -> new GroupCredentialLink(saved.getId(), cred.getCredentialId()))
                .collect(Collectors.toList());
    }
}
