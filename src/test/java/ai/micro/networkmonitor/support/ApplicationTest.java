package ai.micro.networkmonitor.support;

import ai.micro.networkmonitor.crypto.service.RuntimeCryptoService;
import ai.micro.networkmonitor.dto.request.CredentialRequest;
import ai.micro.networkmonitor.dto.request.LinuxCred;
import ai.micro.networkmonitor.dto.request.ServerRequest;
import ai.micro.networkmonitor.entity.Server;
import ai.micro.networkmonitor.entity.ServerCredential;
import ai.micro.networkmonitor.entity.ServerGroup;
import ai.micro.networkmonitor.repository.ServerCredentialRepository;
import ai.micro.networkmonitor.repository.ServerGroupRepository;
import ai.micro.networkmonitor.repository.ServerRepository;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

/**
 * The application as it starts, on PostgreSQL and Redis of this machine, with the rows that the
 * tests of a monitored server need.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
public abstract class ApplicationTest {

    @Autowired
    protected ServerRepository serverRepository;
    @Autowired
    protected ServerGroupRepository serverGroupRepository;
    @Autowired
    protected ServerCredentialRepository serverCredentialRepository;
    @Autowired
    @Qualifier("runtimeCrypto")
    protected RuntimeCryptoService runtimeCrypto;

    protected static String unique(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    protected ServerGroup group(String profileKey) {
        return serverGroupRepository.save(new ServerGroup(null, unique("group"), profileKey));
    }

    protected ServerCredential linuxCredential(String user, String authType, String password, String privateKey) {
        CredentialRequest request = new CredentialRequest(unique("cred"), "LINUX", null,
                new LinuxCred("127.0.0.1", user, authType, password, privateKey));
        return serverCredentialRepository.save(new ServerCredential().build(request, runtimeCrypto));
    }

    /**
     * A server row with its group and credential loaded, as the services read it.
     */
    protected Server server(String ipAddress, Integer sshPort, ServerGroup group, ServerCredential credential) {
        Server server = new Server().build(new ServerRequest(unique("server"), group.getId(), credential.getId(),
                "IPv4", ipAddress, sshPort));
        return serverRepository.findById(serverRepository.save(server).getId()).orElseThrow();
    }
}
