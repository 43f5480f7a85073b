/*
 * Symmetric string encryption: decrypt takes a string produced by encrypt and returns the original
 * text.
 */
package ai.micro.networkmonitor.crypto.service;

public interface RuntimeCryptoService {

  String encrypt(String toEncrypt);

  String decrypt(String toDecrypt);
}
