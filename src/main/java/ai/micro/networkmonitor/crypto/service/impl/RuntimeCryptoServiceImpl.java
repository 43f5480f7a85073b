/*
 * Encrypts and decrypts strings with AES through AESUtil, building the key from this host's
 * machine identifier plus the configured salt. getOsType picks Linux or Windows from the os.name
 * property, and getMachineId calls the matching MachineIdFetcher method. The identifier is fetched
 * again on every encrypt and decrypt call. Tokens have the form Base64(IV) + "." + ciphertext, and
 * every failure is logged and rethrown with a fixed text.
 */
package ai.micro.networkmonitor.crypto.service.impl;

import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.crypto.service.MachineIdFetcher;
import ai.micro.networkmonitor.crypto.service.RuntimeCryptoService;
import ai.micro.networkmonitor.crypto.util.AESUtil;
import ai.micro.networkmonitor.error.exceptions.DecryptionException;
import ai.micro.networkmonitor.error.exceptions.EncryptionException;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKey;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("runtimeCrypto")
@RequiredArgsConstructor
public class RuntimeCryptoServiceImpl implements RuntimeCryptoService {

  private static final Logger log = LoggerFactory.getLogger(RuntimeCryptoServiceImpl.class);
  private static final int IV_SIZE = 16;
  private final AppConfig appConfig;
  private final MachineIdFetcher machineIdFetcher;

  @Override
  public String encrypt(String toEncrypt) {
    try {
      String saltKey = appConfig.getSaltKey();
      // Any IOException or unknown-OS error from here is caught below and reported as an
      // EncryptionException.
      String machineId = getMachineId();
      SecretKey aesKey = AESUtil.generateAESKey(machineId, saltKey);
      byte[] iv = new byte[IV_SIZE];
      SecureRandom random = new SecureRandom();
      random.nextBytes(iv);

      // Encrypt the data
      String cipherText = AESUtil.encrypt(toEncrypt, aesKey, iv);

      // Encode IV and ciphertext together in one string (Base64(IV) + "." + cipherText)
      String ivEncoded = Base64.getEncoder().encodeToString(iv);
      return ivEncoded + "." + cipherText;
    } catch (Exception e) {
      log.error("Encryption failed", e);
      throw new EncryptionException("encryption.error");
    }
  }


  @Override
  public String decrypt(String toDecrypt) {
    try {
      String saltKey = appConfig.getSaltKey();
      String[] parts = toDecrypt.split("\\.");

      // The format is checked before the machine ID is fetched, so malformed input fails without
      // starting PowerShell on Windows.
      if (parts.length != 2) {
        throw new IllegalArgumentException("Invalid encrypted format");
      }

      // Extract IV and ciphertext from the string
      byte[] iv = Base64.getDecoder().decode(parts[0]);
      String cipherText = parts[1];

      // Get machine ID and generate AES key
      String machineId = getMachineId();
      SecretKey aesKey = AESUtil.generateAESKey(machineId, saltKey);

      // Decrypt the data using the AESUtil
      return AESUtil.decrypt(cipherText, aesKey, iv);
    } catch (Exception e) {
      log.error("Decryption failed", e);
      throw new DecryptionException("decryption.error");
    }
  }

  private String getMachineId() throws IOException {
    OsType osType = getOsType();
    if (OsType.LINUX.equals(osType)) {
      return machineIdFetcher.getMachineIdForLinux();
    } else if (OsType.WINDOWS.equals(osType)) {
      return machineIdFetcher.getMachineIdForWindows();
    } else {
      // Reached only for an OsType value that has no branch above; getOsType already throws for
      // unrecognised systems.
      throw new IllegalArgumentException("Unknown OS type: " + osType);
    }
  }

  public OsType getOsType() {
    // os.name is matched by substring after lowercasing: "Windows 11" becomes "windows 11" and
    // maps to WINDOWS, while "Mac OS X" matches neither and throws.
    String property = System.getProperty("os.name");

    String lowerCase = property.toLowerCase();
    if (lowerCase.contains("linux")) {
      return OsType.LINUX;
    } else if (lowerCase.contains("windows")) {
      return OsType.WINDOWS;
    }

    throw new IllegalArgumentException("Unknown OS type: " + lowerCase);
  }

  public enum OsType {
    WINDOWS,
    LINUX,
  }

}
