/*
 * Maps one monitored server to a database row and fills it from a ServerRequest. The numeric
 * groupId and credentialId fields are the columns actually written, while the group and credential
 * associations are read-only views loaded from those same columns. Both builder methods overwrite
 * fields on this instance and return it. build stamps the creation time and marks the agent as not
 * launched, whereas buildForUpdate stamps only the modification time.
 */
package ai.micro.networkmonitor.entity;

import ai.micro.networkmonitor.dto.request.ServerRequest;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.time.Instant;

@Entity
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Server {

    @Id
    @GeneratedValue(strategy= GenerationType.IDENTITY)
    @Column(name = "server_id")
    private Long id;

    private String serverName;

    /**
     * Read-only because the groupId field owns the column, so changing the group means setting
     * groupId, and serverGroup shows the change only after a reload.
     */
    @ManyToOne(targetEntity=ServerGroup.class)
    @JoinColumn(name="groupId", insertable=false, updatable=false, referencedColumnName = "group_id")
    private ServerGroup serverGroup;

    private Long groupId;

    private String ipVersion;

    private String ipAddress;

    /**
     * Like serverGroup, this follows credentialId and is never written through.
     */
    @ManyToOne(targetEntity=ServerCredential.class)
    @JoinColumn(name="credentialId", insertable=false, updatable=false, referencedColumnName = "credential_id")
    private ServerCredential serverCredential;

    private Long credentialId;

    private Timestamp createdDate;

    private Timestamp modifiedDate;

    private Boolean isAgentLaunched;

    private Boolean isPreLaunchValidated;

    private String lastError;

    /**
     * Saved as the constant name, so renaming a constant leaves existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    private Server.Status agentStatus;

    private Integer sshPort;

    public enum Status {
        INSTALLED,
        RUNNING,
        STOPPED,
        REMOTE_ERROR,
        ERROR,
        UNINSTALLED,
        UNKNOWN,

        UNREACHABLE_SERVER
    }

    public Server build(ServerRequest request) {
        this.serverName = request.getServerName();
        this.groupId = request.getGroupId();
        this.credentialId = request.getCredentialId();
        this.ipVersion = request.getIpVersion();
        this.ipAddress = request.getIpAddress();
        this.createdDate = Timestamp.from(Instant.now());
        this.isAgentLaunched = false;
        // A missing port falls back to 22, while a given port such as 2222 is kept.
        this.sshPort = request.getSshPort()==null ? 22 : request.getSshPort();

        return this;
    }

    /**
     * Keeps createdDate, isAgentLaunched, agentStatus and lastError as they were.
     */
    public Server buildForUpdate(ServerRequest request) {
        this.serverName = request.getServerName();
        this.groupId = request.getGroupId();
        this.credentialId = request.getCredentialId();
        this.ipVersion = request.getIpVersion();
        this.ipAddress = request.getIpAddress();
        this.modifiedDate = Timestamp.from(Instant.now());
        // An update request without a port resets a custom port back to 22.
        this.sshPort = request.getSshPort()==null ? 22 : request.getSshPort();

        return this;
    }
}
