/*
 * Maps a credential request onto a persistable server credential record, passing passwords through
 * the runtime crypto service before they are stored. build and buildForUpdate both set the
 * friendly name and OS type, but build stamps the creation time and buildForUpdate stamps the
 * modification time. Each then branches on the OS name, ignoring case, to fill either the Windows
 * or the Linux fields. For Linux, a second branch on the auth type picks password or private key.
 * An unrecognised OS or auth type throws IllegalStateException after the identity fields have
 * already been written, and both methods return this so calls can chain.
 */
package ai.micro.networkmonitor.entity;

import ai.micro.networkmonitor.crypto.service.RuntimeCryptoService;
import ai.micro.networkmonitor.dto.request.CredentialRequest;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.time.Instant;

@Entity
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ServerCredential
{
  @Id 
  @GeneratedValue(strategy= GenerationType.IDENTITY)
  @Column(name = "credential_id")
  private Long id;

  // Credential Identity Data
  private String credentialFriendlyName;
  private String osType;

  // Windows Related Data
  private String windowsComputerName;
  private String windowsUserName;
  private String windowsPassword;

  // Linux Related Data
  private String linuxIpAddress;
  private String linuxUserName;
  private String linuxAuthType;
  private String linuxPassword;
  private String linuxPrivateKey;

  // Audit Data
  private Timestamp createdDate;
  private Timestamp modifiedDate;

  /**
   * Used for new records: only createdDate is set here, so modifiedDate stays as it was, which is
   * null on a freshly constructed instance.
   */
  public ServerCredential build(CredentialRequest credential, RuntimeCryptoService cryptoService)
  {
    buildCredentialIdentityData(credential);

    // The name is upper-cased only for matching, while osType keeps the caller's spelling; for
    // example, "linux" selects the LINUX branch but is stored as "linux".
    switch(credential.getCredentialOSName().toUpperCase())
    {
      case "WINDOWS"  -> buildCredentialForWindows(credential, cryptoService);
      case "LINUX"    -> buildCredentialForLinux(credential, cryptoService);
      default -> throw new IllegalStateException("Unknown OS: " + credential.getCredentialOSName());
    }

    return this;
  }

  public ServerCredential buildForUpdate(CredentialRequest credential, RuntimeCryptoService cryptoService)
  {
    // Identical to build apart from the timestamp, so createdDate is left as already loaded.
    buildCredentialIdentityDataForUpdate(credential);

    switch(credential.getCredentialOSName().toUpperCase())
    {
      case "WINDOWS"  -> buildCredentialForWindows(credential, cryptoService);
      case "LINUX"    -> buildCredentialForLinux(credential, cryptoService);
      default -> throw new IllegalStateException("Unknown OS: " + credential.getCredentialOSName());
    }

    return this;
  }

  private void buildCredentialIdentityDataForUpdate(CredentialRequest credential)
  {
    this.credentialFriendlyName = credential.getCredentialName();
    this.osType = credential.getCredentialOSName();
    this.modifiedDate = Timestamp.from(Instant.now());
  }

  private void buildCredentialIdentityData(CredentialRequest credential)
  {
    this.credentialFriendlyName = credential.getCredentialName();
    this.osType = credential.getCredentialOSName();
    this.createdDate = Timestamp.from(Instant.now());
  }

  private void buildCredentialForWindows(CredentialRequest credential, RuntimeCryptoService cryptoService)
  {
    // The computer name field is filled from the request's domain name; only the password is
    // encrypted.
    this.windowsComputerName = credential.getWindowsCredential().getDomainName();
    this.windowsUserName = credential.getWindowsCredential().getUsername();
    this.windowsPassword = cryptoService.encrypt(credential.getWindowsCredential().getPassword());
  }

  private void buildCredentialForLinux(CredentialRequest credential, RuntimeCryptoService cryptoService)
  {
    this.linuxIpAddress = credential.getLinuxCredential().getIpAddress();
    this.linuxUserName = credential.getLinuxCredential().getUsername();
    this.linuxAuthType = credential.getLinuxCredential().getAuthType();

    setAuthData(credential, cryptoService);
  }

  private void setAuthData(CredentialRequest credential, RuntimeCryptoService cryptoService)
  {
    // The auth type was just copied from the request, so "privateKey" upper-cases to PRIVATEKEY
    // and selects the key branch; a null value throws NullPointerException here.
    switch(this.linuxAuthType.toUpperCase())
    {
      case "PASSWORD" -> 
      {
        var password = credential.getLinuxCredential().getPassword();
        
        this.linuxPassword = cryptoService.encrypt(password);
      }
      // The private key is stored as received, without going through the crypto service.
      case "PRIVATEKEY" -> this.linuxPrivateKey = credential.getLinuxCredential().getPrivateKey();
      default -> throw new IllegalStateException("Unknown Auth Type: " + this.linuxAuthType);
    }
  }
}
