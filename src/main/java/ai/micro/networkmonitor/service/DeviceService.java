/*
 * Serves the server (device) records and the remote agent lifecycle behind them. The CRUD methods
 * map between ServerRequest, the Server entity and ServerResponse through the repositories.
 * launchAgent runs a fixed sequence: profile-key check, remote prerequisite validation, package
 * upload and install, then a stored status and a ServerAddedEvent. Progress text for each server
 * is written and read through the static AgentInstallStatus calls, which getInstallationStatus and
 * removeInstallationStatusKey expose. Remove, restart and stop work through the injected remote
 * helpers and save the new agent status. deleteDetails and removeAgent publish ServerRemovedEvent.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.dto.request.ServerRequest;
import ai.micro.networkmonitor.dto.response.ServerCredentialResponse;
import ai.micro.networkmonitor.dto.response.ServerGroupResponse;
import ai.micro.networkmonitor.dto.response.ServerResponse;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.entity.ServerCredential;
import ai.micro.networkmonitor.entity.ServerGroup;
import ai.micro.networkmonitor.error.exceptions.DeviceValidationFailedException;
import ai.micro.networkmonitor.event.ServerAddedEvent;
import ai.micro.networkmonitor.event.ServerRemovedEvent;
import ai.micro.networkmonitor.repository.ServerCredentialRepository;
import ai.micro.networkmonitor.repository.ServerGroupRepository;
import ai.micro.networkmonitor.repository.ServerRepository;
import ai.micro.networkmonitor.util.AgentInstallStatus;
import ai.micro.networkmonitor.util.paging.Pagination;
import ai.micro.networkmonitor.util.rest.ResponseCode;
import ai.micro.networkmonitor.util.rest.ResponseWithCountDto;
import ai.micro.networkmonitor.util.rest.RestResponse;
import ai.micro.networkmonitor.util.rest.RestResponseFactory;
import ai.micro.networkmonitor.validator.ValidatorResponse;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * Handle the CRUD and other device related operations.
 */
@Service("server")
public class DeviceService implements IBaseService, AgentService {
    
    private static final Logger log = LoggerFactory.getLogger(DeviceService.class);

    @Autowired
    private ServerRepository serverRepository;
    @Autowired
    private Pagination pagination;
    @Autowired
    private ServerGroupRepository serverGroupRepository;
    @Autowired
    private ServerCredentialRepository serverCredentialRepository;
    @Autowired
    private PackageLauncher launcher;
    @Autowired
    private LogDataService logDataService;
    @Autowired
    private RemoteAgentClient remoteAgentClient;
    @Autowired
    private AgentStatusMonitor agentStatusMonitor;
    @Autowired
    private PackageTerminator packageTerminator;
    @Autowired
    private AppConfig appConfig;
    @Autowired
    private DeviceValidationService deviceValidationService;
    /**
     * Publishes ServerAddedEvent and ServerRemovedEvent from the launch, delete and remove paths.
     */
    @Autowired
    private ApplicationEventPublisher eventPublisher;
    @Autowired
    private SSHCommandExecutor sshCommandExecutor;

    @Override
    public ServerResponse addDetails(Object request) {
        // The cast assumes the caller passes a ServerRequest; any other type throws
        // ClassCastException.
        ServerRequest serverRequest = (ServerRequest) request;
        Server server = new Server().build(serverRequest);
        Server outServer = serverRepository.save(server);
        ServerResponse response = new ServerResponse().buildFromServer(outServer);
        // Group and credential are loaded by the saved row's ids; Optional.get throws
        // NoSuchElementException if either id has no row, and by then the server has already been
        // saved.
        response.setServerGroup(ServerGroupResponse.buildFromServerGroup(
                serverGroupRepository.findById(outServer.getGroupId()).get()));
        response.setServerCredential(ServerCredentialResponse.buildFromServerCredential(
                serverCredentialRepository.findById(outServer.getCredentialId()).get()));
        return response;
    }

    @Override
    public ResponseWithCountDto<ServerResponse> listAll(Integer offset, Integer limit, String searchKey) {
        Pageable pageRequest;
        // Paging is skipped only when both offset and limit are null; a single null value still
        // goes to pagination.getPage.
        if (offset == null & limit == null) {
            pageRequest = Pageable.unpaged();
        } else {
            pageRequest = pagination.getPage(offset, limit);
        }

        Page<Server> servers;
        // A null searchKey lists every server; any other value goes to the repository's key
        // search.
        if (searchKey == null ) {
            servers = serverRepository.findAll(pageRequest);
        } else {
            servers = serverRepository.findAllBasedOnKey(searchKey, pageRequest);
        }
        // The count is the total across all pages, not the size of this page, and is narrowed to
        // int.
        return new ResponseWithCountDto<>(servers.getContent().stream()
                .map(server -> new ServerResponse().buildFromServer(server))
                .collect(Collectors.toList()), (int) servers.getTotalElements());
    }

    @Override
    public ServerResponse listDetails(Long serverId) {
        var optServer = serverRepository.findById(serverId);
        if (optServer.isPresent()) {
            var server = optServer.get();
            return new ServerResponse().buildFromServer(server);
        }
        // An unknown id yields null rather than an exception, so callers must check.
        return null;
    }

    @Override
    public ServerResponse updateDetails(Long serverId, Object request) {
        ServerRequest serverRequest = (ServerRequest) request;
        var optServer = serverRepository.findById(serverId);
        if (optServer.isPresent()) {
            var server = optServer.get();
            server = server.buildForUpdate(serverRequest);
            var outServer = serverRepository.save(server);
            return new ServerResponse().buildFromServer(outServer);
        }
        // A missing id returns null and saves nothing.
        return null;
    }

    @Override
    public void deleteDetails(Long serverId) {
        // The event goes out first, so if deleteById then fails, listeners have already been told
        // the server was removed.
        eventPublisher.publishEvent(new ServerRemovedEvent(this, serverId));
        serverRepository.deleteById(serverId);
    }

    @Override
    public void launchAgent(Long serverId) {
        // An unknown id is ignored: nothing is thrown or saved.
        var optServer = serverRepository.findById(serverId);
        if( optServer.isPresent()) {
            Server server = optServer.get();
            ServerGroup serverGroup = server.getServerGroup();
            String profileKey = serverGroup.getProfileKey();

            // On a missing profile key this stores an ERROR status and throws
            // IllegalArgumentException, ending the launch before any remote work.
            validateProfileKeyAndUpdateStatus(serverId, profileKey, server);
            
            ServerCredential serverCredential = server.getServerCredential();
            //Validate agentstatus and update accordingly.
            validate(server);

            // This line is reached only if validate did not throw. The package path is relative to
            // the working directory and named by the configured agent version; for example,
            // version 2.1 gives src/main/resources/security-monitoring-2.1.deb.
            String agentPackage = String.format("src/main/resources/security-monitoring-%s.deb", appConfig.getAgentVersion());
            Boolean isPackageUploaded = launcher.uploadAgentPackage(server, serverCredential, agentPackage);
            
            // When the upload reports false, the method returns without saving any status.
            if (isPackageUploaded) {
                launcher.installPackage(server, serverCredential, profileKey);
                // The install outcome is read back from this server's install status: the exact
                // text "failed" leads to REMOTE_ERROR, and any other text counts as success.
                if (AgentInstallStatus.getStatusById(serverId).equals("failed")) {
                    server.setIsAgentLaunched(false);
                    server.setLastError("Exception occur while executing remote command, check logs");
                    server.setAgentStatus(Server.Status.REMOTE_ERROR);
                    serverRepository.save(server);
                } else {
                    server.setIsAgentLaunched(true);
                    server.setLastError("");
                    server.setAgentStatus(Server.Status.INSTALLED);
                    serverRepository.save(server);
                    // Only the success path marks the status completed and publishes
                    // ServerAddedEvent, after INSTALLED is saved.
                    AgentInstallStatus.updateStatus(serverId, "completed");
                    eventPublisher.publishEvent(new ServerAddedEvent(this, server));
                }
                
            }
        }    
    }

	/**
	 * Writes progress text before and after the check. On a null or empty key it saves the error
	 * on the server first and then throws, so the failure is stored even though the launch stops.
	 */
	private void validateProfileKeyAndUpdateStatus(Long serverId, String profileKey, Server server) {
		AgentInstallStatus.updateStatus(serverId, "checking profile key...");
        if (Objects.isNull(profileKey) || profileKey.isEmpty()) {
        	AgentInstallStatus.updateStatus(serverId, "failed");
        	server.setLastError("Profile key not found");
            server.setAgentStatus(Server.Status.ERROR);
            serverRepository.save(server);
            throw new IllegalArgumentException("Profile key not found for server: " + server.getServerName());
        }
        AgentInstallStatus.updateStatus(serverId, "profile key found!");
	}

    @Override
    public String getInstallationStatus(Long serverId) {
        // Returns whatever progress text the launch steps last wrote for this id, such as
        // "validating..." or "completed".
        return AgentInstallStatus.getStatusById(serverId);
    }

	@Override
	public void removeInstallationStatusKey(Long serverId) {
		AgentInstallStatus.deleteStatusKey(serverId);
	}

    @Override
	public String getAgentLog(Long serverId) {
    	
		// Fetches the remote agent's log by the server's IP address, expects a JSON
		// RestResponse<String> wrapper and returns its result field. The result is null when the
		// server is missing, no log data arrives, or parsing fails; parse failures are logged.
		var optServer = serverRepository.findById(serverId);
		if (optServer.isPresent()) {
			final Server server = optServer.get();
			String ipAddress = server.getIpAddress();
			String logData =  logDataService.getLogDataOfAgent(ipAddress);
			if(logData != null) {
				try {
					// The anonymous TypeReference keeps the generic String type so Jackson binds
					// result as a String.
					RestResponse<String> logDataParsed = new ObjectMapper().readValue(logData, new TypeReference<RestResponse<String>>() {});
					return logDataParsed.getResult();
				} catch (IOException ex) {
					log.error("Error in parsing log data response::", ex);
				}
			}
		}
		return null;
	}

	@Override
	public String getLocalAgentLog() {
		// This method and the next read the agent on this host, not a stored server.
		return logDataService.readLogsToString();
	}

	@Override
	public String getLocalAgentRunningStatus() {
		return agentStatusMonitor.calculateAgentStatus();
	}

	@Override
	public String removeAgent(Long serverId) {
		// getServer throws RuntimeException for an unknown id, unlike the Optional checks in the
		// CRUD methods.
		Server server = getServer(serverId);
		ServerCredential serverCredential = server.getServerCredential();
		String response = packageTerminator.removeAgent(server, serverCredential);
		// The terminator's response is returned unchanged, and UNINSTALLED is stored whatever that
		// response says.
		server.setAgentStatus(Server.Status.UNINSTALLED);
		server.setIsAgentLaunched(false);
		server.setLastError("");
		eventPublisher.publishEvent(new ServerRemovedEvent(this, serverId));
		serverRepository.save(server);
		return response;
	}
	
	private Server getServer(Long serverId) {
		return serverRepository.findById(serverId).orElseThrow(() -> new RuntimeException("No server found for serverId : " + serverId));
	}

	@Override
	public String restartAgent(Long serverId) {
		Server server = getServer(serverId);
		ServerCredential serverCredential = server.getServerCredential();
		ServerGroup serverGroup = server.getServerGroup();
        String profileKey = serverGroup.getProfileKey();
		String restartAgentCommand = appConfig.getRestartAgentCommand();
		// String.replace swaps every literal "$LICENSE_KEY" in the configured command for the
		// trimmed profile key. For example, "run --key $LICENSE_KEY" with key " abc " becomes "run
		// --key abc". A null key throws NullPointerException here.
		restartAgentCommand = restartAgentCommand.replace("$LICENSE_KEY", profileKey.trim());
		// INSTALLED is saved before the SSH command runs, so the stored status does not depend on
		// the command's outcome.
		server.setAgentStatus(Server.Status.INSTALLED);
		serverRepository.save(server);
		return sshCommandExecutor.executeCommandOnServer(server, serverCredential, restartAgentCommand);
	}

	@Override
	public String stopAgent(Long serverId) {
		Server server = getServer(serverId);
		ServerCredential serverCredential = server.getServerCredential();
		// As with restart, STOPPED is saved before the remote stop command is sent.
		server.setAgentStatus(Server.Status.STOPPED);
		serverRepository.save(server);
		return packageTerminator.stopAgent(server, serverCredential);
	}
	
	/**
	 * Writes "validating..." progress, then stops the launch by throwing
	 * DeviceValidationFailedException, carrying the message key, when the result is false.
	 */
	private void validate(Server server) {
        //Validate prerequisites on remote host.
        AgentInstallStatus.updateStatus(server.getId(), "validating...");
        ValidatorResponse validatorResponse = deviceValidationService.validateRemotePrerequisites(server);
        if (Boolean.FALSE.equals(validatorResponse.isValidate())) {
            //Stop the installation.
            String error = validatorResponse.getMsg();
            // The message key is looked up in the shared response-code table to get readable text
            // for lastError.
            ResponseCode responseCode = RestResponseFactory.getResponseCodes().get(error);
            // For "agent.already.running" the stored error and status are left alone, because
            // DeviceValidationService has already marked the agent launched and the install
            // completed. The exception is still thrown, so no reinstall happens.
            if(!"agent.already.running".equalsIgnoreCase(error)) {
            	server.setLastError(responseCode.getMessage());
            	server.setAgentStatus(Server.Status.REMOTE_ERROR);
            	serverRepository.save(server);
            }
            throw new DeviceValidationFailedException(error,"");
        }
	}

}
