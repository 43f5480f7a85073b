/*
 * Checks DeviceService's server CRUD and how credentials, credential responses and
 * group-credential links are built. A server with a unique name is added in a group with a
 * password credential, then listed, read, updated and deleted, with deletion also checked against
 * the status cache. Credentials are built for Windows and for Linux (password and key), with
 * runtimeCrypto encrypting passwords. Unsupported operating system and auth types are shown to
 * fail.
 */
package ai.micro.networkmonitor;

import ai.micro.networkmonitor.cache.ServerStatusCache;
import ai.micro.networkmonitor.dto.request.AttachingCredential;
import ai.micro.networkmonitor.dto.request.CredentialRequest;
import ai.micro.networkmonitor.dto.request.LinuxCred;
import ai.micro.networkmonitor.dto.request.ServerGroupRequest;
import ai.micro.networkmonitor.dto.request.ServerRequest;
import ai.micro.networkmonitor.dto.request.WindowsCred;
import ai.micro.networkmonitor.dto.response.ServerCredentialResponse;
import ai.micro.networkmonitor.dto.response.ServerResponse;
import ai.micro.networkmonitor.entity.GroupCredentialLink;
import ai.micro.networkmonitor.entity.ServerCredential;
import ai.micro.networkmonitor.entity.ServerGroup;
import ai.micro.networkmonitor.service.DeviceService;
import ai.micro.networkmonitor.support.ApplicationTest;
import ai.micro.networkmonitor.util.rest.ResponseWithCountDto;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class DeviceServiceTest extends ApplicationTest {

    @Autowired
    private DeviceService deviceService;
    @Autowired
    private ServerStatusCache serverStatusCache;

    @Test
    void serversAreAddedFoundUpdatedAndDeleted() {
        ServerGroup group = group("key");
        ServerCredential credential = linuxCredential("monitor", "PASSWORD", "pw", null);
        String name = unique("db-host");
        // The null SSH port in the request is stored as 22, and the response embeds the group and
        // credential names.
        ServerResponse added = deviceService.addDetails(new ServerRequest(name, group.getId(), credential.getId(), "IPv4", "127.0.0.77", null));
        assertThat(added.getSshPort()).isEqualTo(22);
        assertThat(added.getServerGroup().getGroupName()).isEqualTo(group.getGroupName());
        assertThat(added.getServerCredential().getCredentialName()).isEqualTo(credential.getCredentialFriendlyName());
        Long id = added.getServerId();

        // The search ignores case: the upper-cased unique name finds exactly this server and no
        // other.
        assertThat(deviceService.listAll(0, 10, name.toUpperCase()).getResult()).extracting(ServerResponse::getServerId).containsExactly(id);
        // The search key also matches the IP address. contains is used because other servers may
        // share that address.
        assertThat(deviceService.listAll(0, 100, "127.0.0.77").getResult()).extracting(ServerResponse::getServerId).contains(id);
        // Null offset, limit and search return every server in one result, so the total equals
        // both the row count and the result size.
        ResponseWithCountDto<ServerResponse> all = deviceService.listAll(null, null, null);
        assertThat(all.getTotalRecords()).isEqualTo(serverRepository.count()).isEqualTo(all.getResult().size());

        assertThat(deviceService.listDetails(id).getServerName()).isEqualTo(name);
        // The update replaces the name, address and port, and port 2222 is kept as given.
        ServerResponse updated = deviceService.updateDetails(id, new ServerRequest(name + "-b", group.getId(), credential.getId(), "IPv4", "127.0.0.78", 2222));
        assertThat(updated.getIpAddress()).isEqualTo("127.0.0.78");
        assertThat(updated.getSshPort()).isEqualTo(2222);
        // Unknown ids give null for both read and update; an empty request is enough for the
        // update when the id is unknown.
        assertThat(deviceService.listDetails(-1L)).isNull();
        assertThat(deviceService.updateDetails(-1L, new ServerRequest())).isNull();

        // The server is cached first so deleteDetails can be seen removing it from
        // ServerStatusCache as well as from the table.
        serverStatusCache.updateServer(serverRepository.findById(id).orElseThrow());
        deviceService.deleteDetails(id);
        assertThat(serverRepository.findById(id)).isEmpty();
        assertThat(serverStatusCache.getServerStatusMap()).doesNotContainKey(id);
    }

    @Test
    void credentialsAreBuiltAndShownByOperatingSystem() {
        // The OS type matches regardless of case: windows on build and WINDOWS on update.
        ServerCredential windows = new ServerCredential().build(new CredentialRequest("win", "windows",
                new WindowsCred("CORP", "admin", "winpw"), null), runtimeCrypto);
        windows.buildForUpdate(new CredentialRequest("win-2", "WINDOWS", new WindowsCred("CORP2", "admin2", "winpw2"), null), runtimeCrypto);
        assertThat(windows.getCredentialFriendlyName()).isEqualTo("win-2");
        assertThat(windows.getWindowsComputerName()).isEqualTo("CORP2");
        // buildForUpdate sets a modified date and stores the new password encrypted, which
        // decrypts to the updated value.
        assertThat(windows.getModifiedDate()).isNotNull();
        assertThat(runtimeCrypto.decrypt(windows.getWindowsPassword())).isEqualTo("winpw2");
        ServerCredentialResponse windowsResponse = ServerCredentialResponse.buildFromServerCredential(windows);
        // setValuesBasedOnOsType fills only the fields for the credential's OS, so a Windows
        // credential leaves the Linux fields null.
        windowsResponse.setValuesBasedOnOsType(windows);
        assertThat(windowsResponse.getWindowsUsername()).isEqualTo("admin2");
        assertThat(windowsResponse.getLinuxUsername()).isNull();

        // The Linux auth type also matches in lower case, and a password credential stores its
        // password encrypted.
        ServerCredential password = new ServerCredential().build(new CredentialRequest("lin", "LINUX", null,
                new LinuxCred("127.0.0.1", "monitor", "password", "pw", null)), runtimeCrypto);
        assertThat(runtimeCrypto.decrypt(password.getLinuxPassword())).isEqualTo("pw");
        // A key credential keeps the key path as given and stores no password.
        ServerCredential key = new ServerCredential().build(new CredentialRequest("lin", "LINUX", null,
                new LinuxCred("127.0.0.1", "monitor", "PRIVATEKEY", null, "data/keys/k.pem")), runtimeCrypto);
        assertThat(key.getLinuxPrivateKey()).isEqualTo("data/keys/k.pem");
        assertThat(key.getLinuxPassword()).isNull();
        ServerCredentialResponse linuxResponse = ServerCredentialResponse.buildFromServerCredential(key);
        linuxResponse.setValuesBasedOnOsType(key);
        assertThat(linuxResponse.getOperatingSystemType()).isEqualTo("LINUX");
        assertThat(linuxResponse.getLinuxPrivateKey()).isEqualTo("data/keys/k.pem");
        assertThat(linuxResponse.getWindowsUsername()).isNull();

        // An unknown OS type, or a Linux auth type other than password or private key, makes build
        // throw IllegalStateException.
        assertThatThrownBy(() -> new ServerCredential().build(new CredentialRequest("x", "SOLARIS", null, null), runtimeCrypto))
                .isInstanceOf(IllegalStateException.class);
        assertThatThrownBy(() -> new ServerCredential().build(new CredentialRequest("x", "LINUX", null,
                new LinuxCred("127.0.0.1", "monitor", "TOKEN", null, null)), runtimeCrypto)).isInstanceOf(IllegalStateException.class);

        ServerGroup group = group("key");
        ServerCredential first = linuxCredential("a", "PASSWORD", "pw", null);
        ServerCredential second = linuxCredential("b", "PASSWORD", "pw", null);
        // fromRequest makes one link per attached credential, in request order, and each carries
        // the group's id.
        List<GroupCredentialLink> links = GroupCredentialLink.fromRequest(new ServerGroupRequest(List.of(
                AttachingCredential.fromServerCredential(first), AttachingCredential.fromServerCredential(second))), group);
        assertThat(links).extracting(GroupCredentialLink::getGroupId).containsOnly(group.getId());
        assertThat(links).extracting(GroupCredentialLink::getCredentialId).containsExactly(first.getId(), second.getId());
    }
}
