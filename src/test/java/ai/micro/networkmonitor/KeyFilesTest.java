/*
 * Checks three key-file flows through the application. An ECDSA key is imported to a temp folder,
 * moved to the store, used for an SSH login and downloaded back byte for byte. File names and
 * paths that climb out of their folder are checked next. Last is the per-credential upload store,
 * with its listing, duplicate refusal, download and delete. KeyManager moves files from
 * target/test-keys/tmp to target/test-keys/store, and the later steps of the first test use the
 * path that transferKeyFile returns. Records come from the ApplicationTest helpers server, group,
 * linuxCredential and unique.
 */
package ai.micro.networkmonitor;

import ai.micro.networkmonitor.dto.request.CredentialRequest;
import ai.micro.networkmonitor.dto.request.LinuxCred;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.entity.ServerCredential;
import ai.micro.networkmonitor.service.FileUploadService;
import ai.micro.networkmonitor.service.KeyManager;
import ai.micro.networkmonitor.service.SSHCommandExecutor;
import ai.micro.networkmonitor.support.ApplicationTest;
import ai.micro.networkmonitor.support.TestSshHost;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;

import org.apache.commons.io.FileUtils;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockMultipartFile;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class KeyFilesTest extends ApplicationTest {

    @Autowired
    private KeyManager keyManager;
    @Autowired
    private FileUploadService fileUploadService;
    @Autowired
    private SSHCommandExecutor sshCommandExecutor;

    @Test
    void importedKeyIsStoredDownloadedAndLogsInOverSsh() throws Exception {
        // A fresh 256-bit ECDSA pair is made on each run, and its PEM bytes are kept so the
        // download at the end can be compared with exactly what was imported.
        KeyPair keyPair = KeyPair.genKeyPair(new JSch(), KeyPair.ECDSA, 256);
        ByteArrayOutputStream pem = new ByteArrayOutputStream();
        keyPair.writePrivateKey(pem);
        // The public half becomes a java.security.PublicKey so the test SSH host accepts this key
        // for user monitor; the login below uses the key, not the password given to the host.
        PublicKey publicKey = new ByteArrayBuffer(keyPair.getPublicKeyBlob()).getRawPublicKey();

        String tempPath = keyManager.importKeyToTemp(new MockMultipartFile("file", "id_ecdsa.pem", null, pem.toByteArray()));
        assertThat(Path.of(tempPath)).exists().startsWith(Path.of("target/test-keys/tmp"));
        // A LinuxCred carrying the temp path makes transferKeyFile move the file: the temp copy
        // must be gone and the returned path must lie inside the store folder.
        String storedPath = keyManager.transferKeyFile(new CredentialRequest("key", "LINUX", null,
                new LinuxCred("127.0.0.1", "monitor", "PRIVATEKEY", null, tempPath)));
        assertThat(Path.of(tempPath)).doesNotExist();
        assertThat(Path.of(storedPath)).exists().startsWith(Path.of("target/test-keys/store"));

        ServerCredential credential = linuxCredential("monitor", "PRIVATEKEY", null, storedPath);
        try (TestSshHost host = new TestSshHost("monitor", "unused", publicKey)) {
            Server server = server("127.0.0.1", host.getPort(), group("key"), credential);
            // The credential points at the stored path, so getting "monitor\n" back from whoami
            // proves the moved file still holds a usable key.
            assertThat(sshCommandExecutor.executeCommandOnServer(server, credential, "whoami")).isEqualTo("monitor\n");
        }

        // downloadKey looks the file up by credential id, not by path, and must still yield the
        // imported PEM unchanged.
        assertThat(keyManager.downloadKey(credential.getId()).getContentAsByteArray()).isEqualTo(pem.toByteArray());
        keyManager.deleteFileIfExists(storedPath);
        assertThat(Path.of(storedPath)).doesNotExist();
    }

    @Test
    void keyPathThatClimbsOutOfTheTempFolderIsNotTaken() throws Exception {
        // "../../escaped.pem" resolved from target/test-keys/tmp climbs two levels to
        // target/escaped.pem, so besides the exception the test checks that nothing was written
        // there.
        assertThatThrownBy(() -> keyManager.importKeyToTemp(new MockMultipartFile("file", "../../escaped.pem", null, new byte[] {1})))
                .isInstanceOf(IllegalArgumentException.class);
        assertThat(Path.of("target/escaped.pem")).doesNotExist();

        // A real file just outside tmp, which the climbing path below names.
        Path outside = Files.writeString(Files.createDirectories(Path.of("target/test-keys")).resolve("outside.pem"), "KEY DATA");
        String climbing = "target/test-keys/tmp/../outside.pem";
        // No exception is expected here: the path comes back as given, and the outside file must
        // still exist, so it was not moved into the store.
        assertThat(keyManager.transferKeyFile(new CredentialRequest("key", "LINUX", null,
                new LinuxCred("127.0.0.1", "monitor", "PRIVATEKEY", null, climbing)))).isEqualTo(climbing);
        assertThat(outside).exists();
    }

    @Test
    void uploadedFileIsListedDownloadedAndDeletedAndNotStoredTwice() throws Exception {
        // A unique id keeps this test's upload folder apart from any other.
        String id = unique("credential");
        MockMultipartFile file = new MockMultipartFile("file", "key.pem", "text/plain", "KEY DATA".getBytes());
        try {
            fileUploadService.update(file, id);
            assertThat(fileUploadService.getFileName(id)).containsExactly("key.pem");
            // A second upload with the same name under the same id is refused with this message
            // instead of overwriting the first.
            assertThatThrownBy(() -> fileUploadService.update(file, id)).hasMessage("A file of that name already exists.");

            // The body is an InputStreamResource, and the Content-Disposition header marks the
            // download as an attachment named after the file.
            ResponseEntity<?> download = fileUploadService.downloadFile(id, "key.pem");
            assertThat(download.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION)).contains("attachment").contains("key.pem");
            assertThat(((InputStreamResource) download.getBody()).getContentAsByteArray()).isEqualTo("KEY DATA".getBytes());

            fileUploadService.deletePrivateKey(id, "key.pem");
            assertThat(fileUploadService.getFileName(id)).isEmpty();
            // After the delete, the listing is empty and a download answers 404 rather than
            // throwing.
            assertThat(fileUploadService.downloadFile(id, "key.pem").getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        } finally {
            // Runs even when an assertion fails, so the private_key/<id> folder made by the upload
            // does not outlive the test.
            FileUtils.deleteDirectory(new File("private_key", id));
        }
    }
}
