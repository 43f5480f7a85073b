/*
 * Runs the remote prerequisite checks for a server as one ValidationChain over SSH, and turns any
 * exception into a failed ValidatorResponse with a message key. The id-based entry point also
 * stores the readable error and the pre-launch flag on the server; the Server-based entry point
 * leaves that to its caller. Both paths mark the agent launched when the chain reports it already
 * running.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.repository.ServerRepository;
import ai.micro.networkmonitor.util.AgentInstallStatus;
import ai.micro.networkmonitor.util.rest.ResponseCode;
import ai.micro.networkmonitor.util.rest.RestResponseFactory;
import ai.micro.networkmonitor.validator.AgentRunningValidator;
import ai.micro.networkmonitor.validator.CredentialValidator;
import ai.micro.networkmonitor.validator.SCPValidator;
import ai.micro.networkmonitor.validator.SSHValidator;
import ai.micro.networkmonitor.validator.SudoValidator;
import ai.micro.networkmonitor.validator.ValidationChain;
import ai.micro.networkmonitor.validator.ValidatorResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DeviceValidationService {
	private static final Logger log = LoggerFactory.getLogger(DeviceValidationService.class);
	/**
	 * Exception message compared, ignoring case, to pick the invalid-credentials key.
	 */
	public static final String AUTH_FAIL = "Auth fail";
	private final ServerRepository serverRepository;
	private final SSHCommandExecutor sshCommandExecutor;

	public ValidatorResponse validateRemotePrerequisites(long deviceId) {
		Server server = getServer(deviceId);
		ValidatorResponse validate = validate(server);
		String msg = validate.getMsg();
		// Any message other than the success key, compared ignoring case, has its mapped text
		// stored as lastError.
		if (!"Device.validate.success".equalsIgnoreCase(msg)) {
			ResponseCode responseCode = RestResponseFactory.getResponseCodes().get(msg);
			String error = responseCode.getMessage();
			server.setLastError(error);
			serverRepository.save(server);
		}
		saveIfPreValidateStatusIfApplicable(validate, server);
		return validate;
	}

	private void saveIfPreValidateStatusIfApplicable(ValidatorResponse validate, Server server) {
		// Only a passing result sets isPreLaunchValidated; a failure leaves an earlier true value
		// untouched.
		if (validate.isValidate()) {
			server.setIsPreLaunchValidated(true);
			serverRepository.save(server);
		}
	}

	/**
	 * Returns the chain result without saving lastError or the pre-launch flag.
	 */
	public ValidatorResponse validateRemotePrerequisites(Server server) {
		return validate(server);
	}

	private ValidatorResponse validate(Server server) {
		try {
			// A new chain with fresh validator instances is built on each call, listed in the
			// order SSH, credential, agent-running, SCP, sudo.
			ValidationChain validationChain = new ValidationChain(
					List.of(new SSHValidator(), new CredentialValidator(), new AgentRunningValidator(),
							new SCPValidator(), new SudoValidator()));
			ValidatorResponse validatorResponse = validationChain.validate(server, sshCommandExecutor);
			updateLaunchedStatusIfApplicable(server, serverRepository, validatorResponse);
			return validatorResponse;
		} catch (Exception e) {
			// Any exception marks the install status "failed". An "Auth fail" message yields
			// device.invalid.credentials; every other exception yields device.validate.failed.
			AgentInstallStatus.updateStatus(server.getId(), "failed");
			if (AUTH_FAIL.equalsIgnoreCase(e.getMessage())) {
				log.warn("Invalid credentials for server: {}", server.getServerName());
				return new ValidatorResponse(false, "device.invalid.credentials");
			}
			log.error("Error during remote prerequisites validation for server: {}", server.getServerName(), e);
			return new ValidatorResponse(false, "device.validate.failed");
		}
	}

	private static void updateLaunchedStatusIfApplicable(Server server, ServerRepository serverRepository,
			ValidatorResponse validatorResponse) {
		// Runs on every chain result. "agent.already.running" marks the server launched and the
		// install status completed, which is why DeviceService keeps its error fields unchanged
		// for that key.
		if ("agent.already.running".equalsIgnoreCase(validatorResponse.getMsg())) {
			server.setIsAgentLaunched(true);
			serverRepository.save(server);
			AgentInstallStatus.updateStatus(server.getId(), "completed");
		}
	}

	private Server getServer(Long serverId) {
		return serverRepository.findById(serverId)
				.orElseThrow(() -> new RuntimeException("No server found for serverId : " + serverId));
	}

	public DeviceValidationService(final ServerRepository serverRepository,
			final SSHCommandExecutor sshCommandExecutor) {
		this.serverRepository = serverRepository;
		this.sshCommandExecutor = sshCommandExecutor;
	}
}
