/*
 * Moves private key files through two places. Uploads are written into the configured temp
 * directory, then transferKeyFile copies a temp key into the key store under a random UUID name
 * and deletes the temp copy. Stored keys are served as URL resources by credential id. I/O
 * failures are logged and turned into a null result or ignored.
 */
package ai.micro.networkmonitor.service;

import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.dto.request.CredentialRequest;
import ai.micro.networkmonitor.entity.ServerCredential;
import ai.micro.networkmonitor.repository.ServerCredentialRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class KeyManager {

	private static final Logger log = LoggerFactory.getLogger(KeyManager.class);
	@Autowired
	private AppConfig appConfig;
	@Autowired
	private ServerCredentialRepository serverCredentialRepository;

	public String importKeyToTemp(MultipartFile file) {
		try {
			Path folder = Paths.get(appConfig.getTmpDirPath());
			if (!Files.exists(folder)) {
				Files.createDirectories(folder);
			}
			// The name is checked by getFilePathWithFileName, whose IllegalArgumentException is
			// not caught here and reaches the caller; a write failure returns null.
			try (FileOutputStream out = new FileOutputStream(getFilePathWithFileName(file.getOriginalFilename()))) {
				out.write(file.getBytes());
				return getFilePathWithFileName(file.getOriginalFilename());
			} catch (IOException io) {
				log.warn(String.format("Can't write in file: Exception occur while writing and file to store in folder: %s", io.getMessage()));
				return null;
			}

		} catch (IOException ex) {
			log.warn("Exception while creating folder: ", ex);
			return null;
		}
	}
	
	public Resource downloadKey(Long credentialId) {
		Optional<ServerCredential> optServerCredential = serverCredentialRepository.findById(credentialId);
		if (optServerCredential.isEmpty()) {
			return null;
		}
		ServerCredential serverCredential = optServerCredential.get();
		// Null is returned for an unknown credential or a malformed URI; otherwise the result is a
		// resource for the stored key path.
		Path path = Paths.get(serverCredential.getLinuxPrivateKey());
    	Resource resource = null;
		try {
			resource = new UrlResource(path.toUri());
		} catch (MalformedURLException ex) {
			log.error("Error in downloading files::", ex);
		}
		return resource;
	}

	public String transferKeyFile(CredentialRequest request) {
		try {
			if (request.getLinuxCredential().getPrivateKey() == null) {
				return null;
			}
			// Only keys under the temp directory are moved. Both sides are normalized but not made
			// absolute, so a key path must use the same relative or absolute form as the
			// configured temp path to match. Any other path is returned unchanged.
			if (Paths.get(request.getLinuxCredential().getPrivateKey()).normalize().startsWith(Paths.get(appConfig.getTmpDirPath()).normalize())) {
				// keyStoreDir is used as a format string whose placeholder receives "<uuid>.pem",
				// so each transfer gets a distinct file name.
				String keyStorePath = String.format(appConfig.getKeyStoreDir(), UUID.randomUUID() + ".pem");
				FileUtils.copyFile(new File(request.getLinuxCredential().getPrivateKey()), new File(keyStorePath));	
				// The temp copy is deleted only after the copy succeeds.
				Files.deleteIfExists(Paths.get(request.getLinuxCredential().getPrivateKey()));
				return keyStorePath;
			}
			return request.getLinuxCredential().getPrivateKey();
		} catch (IOException ex) {
			log.error("Exception while copying files:: ", ex);
			return null;
		}
	}

	public void deleteFileIfExists(String filePath) {
		try {
			Files.deleteIfExists(Paths.get(filePath));
		} catch (IOException e) {
			// Failures are logged and swallowed.
			log.error("Exception while deleting files:: ", e);
		}
	}
	
	private String getFilePathWithFileName(String fileName) {
		Path base = Paths.get(appConfig.getTmpDirPath()).toAbsolutePath().normalize();
		Path target = base.resolve(fileName).normalize();
		// Rejects names that escape the temp folder, such as "../x.pem", and names that resolve to
		// the folder itself, such as ".". The returned string is built from the raw configured
		// path, not the normalized one.
		if (!target.startsWith(base) || target.equals(base)) {
			throw new IllegalArgumentException("Invalid file name: " + fileName);
		}
		return String.format("%s/%s", appConfig.getTmpDirPath(), fileName);
	}
}
