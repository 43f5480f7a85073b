/*
 * Turns a ServerCredential entity into a response in two steps. buildFromServerCredential fills
 * only the id, friendly name and OS type. setValuesBasedOnOsType then copies either the Windows or
 * the Linux login fields, chosen by the entity's OS type. Fields for the other OS stay null, and
 * if the second step is never called, every OS-specific field stays null.
 */
package ai.micro.networkmonitor.dto.response;

import ai.micro.networkmonitor.entity.ServerCredential;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@SuppressWarnings("PMD")
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ServerCredentialResponse {
    private Long credentialId;
    private String credentialName;
    private String operatingSystemType;
    private String windowsDomainName;
    private String windowsUsername;
    private String windowsPassword;
    private String linuxIpAddress;
    private String linuxUsername;
    private String linuxAuthType;
    private String linuxPassword;
    private String linuxPrivateKey;

    public ServerCredentialResponse(Long credentialId, String credentialName, String operatingSystemType) {
        this.credentialId = credentialId;
        this.credentialName = credentialName;
        this.operatingSystemType = operatingSystemType;
    }

    /**
     * The OS type is copied without any check; it is only checked in setValuesBasedOnOsType.
     */
    public static ServerCredentialResponse buildFromServerCredential(ServerCredential serverCredential) {
        return new ServerCredentialResponse(serverCredential.getId(), serverCredential.getCredentialFriendlyName(), serverCredential.getOsType());
    }

    public void setValuesBasedOnOsType(ServerCredential serverCredential) {
        // Upper-casing lets values such as "linux" or "Windows" match; a null OS type throws
        // NullPointerException here.
        switch (serverCredential.getOsType().toUpperCase()) {
            case "WINDOWS" -> setWindowsInformation(serverCredential);
            case "LINUX" -> setLinuxInformation(serverCredential);
            // Any other value, such as "MACOS", throws, and the base fields already set remain
            // unchanged.
            default -> throw new IllegalStateException("Unknown Os Type: " + serverCredential.getOsType());
        }
    }

    private void setWindowsInformation(ServerCredential serverCredential) {
        // The domain name is taken from the entity's Windows computer name.
        this.windowsDomainName = serverCredential.getWindowsComputerName();
        this.windowsUsername = serverCredential.getWindowsUserName();
        this.windowsPassword = serverCredential.getWindowsPassword();
    }

    private void setLinuxInformation(ServerCredential serverCredential) {
        this.linuxIpAddress = serverCredential.getLinuxIpAddress();
        this.linuxUsername = serverCredential.getLinuxUserName();
        this.linuxAuthType = serverCredential.getLinuxAuthType();
        // Password and private key are both copied, whatever linuxAuthType says.
        this.linuxPassword = serverCredential.getLinuxPassword();
        this.linuxPrivateKey = serverCredential.getLinuxPrivateKey();
    }
}
