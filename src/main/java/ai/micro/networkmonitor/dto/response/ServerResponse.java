/*
 * Turns a Server entity into a response object. The server's group and credential become nested
 * response objects. Nullable boolean flags are reduced to plain true or false.
 */
package ai.micro.networkmonitor.dto.response;

import ai.micro.networkmonitor.entity.Server;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Objects;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ServerResponse {
	private Long serverId;
	private String serverName;
	private String ipVersion;
	private String ipAddress;
	private ServerGroupResponse serverGroup;
	private ServerCredentialResponse serverCredential;
	private Boolean isAgentLaunched;
	private Server.Status agentStatus;
	@JsonProperty("isPreLaunchValidated")
	private Boolean isPreLaunchValidated;
	private String lastError;
	private Integer sshPort;
	
	/**
	 * Fills this instance in place and returns it, so callers can write new
	 * ServerResponse().buildFromServer(server). A null server throws on the first getter call.
	 */
	public ServerResponse buildFromServer(Server server) {
		this.serverId = server.getId();
		this.serverName = server.getServerName();
		this.ipVersion = server.getIpVersion();
		this.ipAddress = server.getIpAddress();
		// Group and credential stay null when the entity has none, so the nested builders are
		// never given null.
		if(server.getServerGroup()!=null) this.serverGroup = ServerGroupResponse.buildFromServerGroup(server.getServerGroup());
		if(server.getServerCredential()!=null) this.serverCredential = ServerCredentialResponse.buildFromServerCredential(server.getServerCredential());
		// A null flag becomes false, so clients only ever see true or false: null gives false, and
		// true gives true.
		this.isAgentLaunched = server.getIsAgentLaunched()!=null?server.getIsAgentLaunched():false;
		// This applies the same null-to-false rule in a different form: null gives false, false
		// gives false, and true gives true.
		this.isPreLaunchValidated = !Objects.isNull(server.getIsPreLaunchValidated()) && server.getIsPreLaunchValidated();
		this.lastError = server.getLastError();
		this.agentStatus = server.getAgentStatus();
		this.sshPort = server.getSshPort();
		return this;
	}

}
