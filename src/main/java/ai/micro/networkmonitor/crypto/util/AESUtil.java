/*
 * Derives an AES key from a passphrase and a salt, and turns UTF-8 text into Base64 cipher text
 * and back. decrypt needs the same key and the same 16-byte IV that encrypt used. A wrong IV
 * length fails in init with a GeneralSecurityException.
 */
package ai.micro.networkmonitor.crypto.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers for the crypto services: a PBKDF2 key from a passphrase and a salt, and
 * AES/CBC/PKCS5Padding with a given IV, the cipher text as Base64.
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int ITERATIONS = 65536;
    private static final int KEY_LENGTH = 256;

    public static SecretKey generateAESKey(String passphrase, String salt) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        // The salt is taken as its UTF-8 bytes, so the same passphrase and salt always give the
        // same key; changing ITERATIONS or KEY_LENGTH makes earlier cipher texts undecryptable.
        PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), ITERATIONS, KEY_LENGTH);
        return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
    }

    public static String encrypt(String plainText, SecretKey key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        // Padding rounds the output up to whole 16-byte blocks: a 5-byte text gives 16 bytes,
        // which is 24 Base64 characters.
        return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String cipherText, SecretKey key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        // A wrong key usually fails the padding check with BadPaddingException, while a wrong IV
        // garbles only the first 16 bytes of the text; malformed Base64 throws
        // IllegalArgumentException instead.
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }
}
