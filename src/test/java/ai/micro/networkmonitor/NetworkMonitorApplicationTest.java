/*
 * Checks start-up state and credential encryption. The response-code table must hold every listed
 * key, and the server status cache must pick up a server saved in the database when it is
 * reloaded. A Linux password must be stored encrypted and decrypt back to the plain text. Both
 * RuntimeCryptoService beans, runtimeCrypto from the base class and the one qualified as
 * aesCrypto, go through the same round trip and the same broken inputs.
 */
package ai.micro.networkmonitor;

import ai.micro.networkmonitor.cache.ServerStatusCache;
import ai.micro.networkmonitor.crypto.service.RuntimeCryptoService;
import ai.micro.networkmonitor.dto.request.CredentialRequest;
import ai.micro.networkmonitor.dto.request.LinuxCred;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.entity.ServerCredential;
import ai.micro.networkmonitor.error.exceptions.DecryptionException;
import ai.micro.networkmonitor.support.ApplicationTest;
import ai.micro.networkmonitor.util.rest.RestResponseFactory;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class NetworkMonitorApplicationTest extends ApplicationTest {

    @Autowired
    private ServerStatusCache serverStatusCache;
    @Autowired
    @Qualifier("aesCrypto")
    private RuntimeCryptoService aesCrypto;

    @Test
    void startLoadsTheResponseCodesAndTheStoredServers() {
        assertThat(RestResponseFactory.getResponseCodes()).containsKeys("appliance.data.listed", "applianceData.saved",
                "sensor.saved", "sensor.listed", "sensor.updated", "sensor.deleted", "sensor.type.listed",
                "sensor.exported", "sensor.state.updated", "sensor.state-count.listed", "thresholdData.listed",
                "thresholdData.saved", "user.data", "user.data.updated", "Device.validate.success",
                "device.invalid.credentials", "device.validate.failed", "agent.already.running", "ssh.inactive",
                "scp.not.enabled", "not.sudo.user", "encryption.error", "decryption.error");

        // The server is saved before loadServers, which is what lets the reload find it; its entry
        // is removed afterwards so the cache is left as it was.
        Server server = server("127.0.0.1", null, group("key"), linuxCredential("monitor", "PASSWORD", "pw", null));
        serverStatusCache.loadServers();
        assertThat(serverStatusCache.getServerStatusMap()).containsKey(server.getId());
        serverStatusCache.remove(server.getId());
    }

    @Test
    void linuxPasswordIsStoredEncryptedAndDecryptsBack() {
        ServerCredential stored = serverCredentialRepository.findById(
                linuxCredential("monitor", "PASSWORD", "s3cret", null).getId()).orElseThrow();
        // The stored value must differ from the plain text and contain a dot, the form whose
        // absence the "no-dot" case below shows decrypt rejects.
        assertThat(stored.getLinuxPassword()).isNotEqualTo("s3cret").contains(".");
        assertThat(runtimeCrypto.decrypt(stored.getLinuxPassword())).isEqualTo("s3cret");

        // Map.of gives no iteration order, so as(key) names the bean in any failure message.
        for (Map.Entry<String, RuntimeCryptoService> crypto : Map.of("runtimeCrypto", runtimeCrypto, "aesCrypto", aesCrypto).entrySet()) {
            ServerCredential credential = new ServerCredential().build(new CredentialRequest("c", "LINUX", null,
                    new LinuxCred("127.0.0.1", "monitor", "PASSWORD", "s3cret", null)), crypto.getValue());
            String encrypted = credential.getLinuxPassword();
            assertThat(crypto.getValue().decrypt(encrypted)).as(crypto.getKey()).isEqualTo("s3cret");
            // Cutting the last four characters must make decrypt throw DecryptionException, not
            // return altered text.
            String damaged = encrypted.substring(0, encrypted.length() - 4);
            assertThatThrownBy(() -> crypto.getValue().decrypt(damaged)).isInstanceOf(DecryptionException.class);
            assertThatThrownBy(() -> crypto.getValue().decrypt("no-dot")).isInstanceOf(DecryptionException.class);
        }
    }
}
