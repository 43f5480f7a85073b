/*
 * Encrypts and decrypts strings with AES through AESUtil, using a key built from a fixed constant
 * and the configured salt. The key is rebuilt from those same two inputs on every call rather than
 * stored. Each encrypt draws a fresh random IV and returns it Base64-encoded, joined to the
 * ciphertext by a dot. Decrypt splits that token apart again. Any failure is logged and rethrown
 * with a fixed text only.
 */
package ai.micro.networkmonitor.crypto.service.impl;

import ai.micro.networkmonitor.config.AppConfig;
import ai.micro.networkmonitor.crypto.service.RuntimeCryptoService;
import ai.micro.networkmonitor.crypto.util.AESUtil;
import ai.micro.networkmonitor.error.exceptions.DecryptionException;
import ai.micro.networkmonitor.error.exceptions.EncryptionException;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKey;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("aesCrypto")
@RequiredArgsConstructor
public class AESCryptoServiceImpl implements RuntimeCryptoService {

  private static final Logger log = LoggerFactory.getLogger(AESCryptoServiceImpl.class);
  /**
   * 16 bytes is the AES block size, which is the IV length AES block modes take.
   */
  private static final int IV_SIZE = 16;
  private static final String HARDCODED_KEY = "secret";
  private final AppConfig appConfig;

  @Override
  public String encrypt(String toEncrypt) {
    try {
      String saltKey = appConfig.getSaltKey();

      SecretKey aesKey = AESUtil.generateAESKey(HARDCODED_KEY, saltKey);

      byte[] iv = new byte[IV_SIZE];
      SecureRandom random = new SecureRandom();
      // A new random IV on each call means encrypting the same text twice gives different tokens.
      random.nextBytes(iv);

      String cipherText = AESUtil.encrypt(toEncrypt, aesKey, iv);

      String ivEncoded = Base64.getEncoder().encodeToString(iv);
      
      // The standard Base64 alphabet has no dot, so the IV part of the token never contains the
      // separator.
      return ivEncoded + "." + cipherText;
    } catch (Exception e) {
      log.error("Encryption failed", e);
      // Only the fixed text "encryption.error" goes into the exception; the underlying cause
      // appears only in the log entry above.
      throw new EncryptionException("encryption.error");
    }
  }


  @Override
  public String decrypt(String toDecrypt) {
    try {
      String saltKey = appConfig.getSaltKey();
      String[] parts = toDecrypt.split("\\.");

      // split drops trailing empty strings, so "abc." yields one part and is rejected here, as is
      // "a.b.c"; this exception is caught below and becomes a DecryptionException.
      if (parts.length != 2) {
        throw new IllegalArgumentException("Invalid encrypted format");
      }

      byte[] iv = Base64.getDecoder().decode(parts[0]);
      String cipherText = parts[1]; 
      SecretKey aesKey =  AESUtil.generateAESKey(HARDCODED_KEY, saltKey);

      return AESUtil.decrypt(cipherText, aesKey, iv);
    } catch (Exception e) {
      log.error("Decryption failed", e);
      throw new DecryptionException("decryption.error");
    }
  }

}
