/*
 * Turns a password into a Base64 string and back with a shared key string: the key's SHA-256 hash
 * becomes a 256-bit AES key, and each encryption draws a fresh random IV stored in front of the
 * GCM output so decryption can recover it. Both methods must get the same key; a wrong key or
 * altered data fails the GCM tag check and surfaces as CryptoUtilException.
 */
package oracle.cluster.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the passwords handed to the command plug-ins with a key string (the grid
 * home server's): AES-GCM under the SHA-256 hash of the key, a random 12-byte IV before the
 * cipher text, all in Base64, which holds no ':'.
 */
public class CryptoUtil
{
  private static final String TRANSFORMATION = "AES/GCM/NoPadding";
  /**
   * Decryption splits the stored bytes at this same offset, so both sides must agree on it.
   */
  private static final int IV_LENGTH = 12;
  private static final int TAG_BITS = 128;

  /** The encrypted form of the password, as its configuration's maker writes it. */
  public String getEncryptedPassword(String key, String password) throws CryptoUtilException
  {
    try
    {
      byte[] iv = new byte[IV_LENGTH];
      new SecureRandom().nextBytes(iv);
      byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv)
        .doFinal(password.getBytes(StandardCharsets.UTF_8));
      // Layout is IV, then cipher text, then the 16-byte tag: a 5-byte password gives 12+5+16 = 33
      // bytes, which is 44 Base64 characters.
      return Base64.getEncoder().encodeToString(
        ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array());
    }
    catch (GeneralSecurityException e)
    {
      throw new CryptoUtilException(e);
    }
  }

  /** The password that getEncryptedPassword encrypted with the same key. */
  public String getDecryptedPassword(String key, String encrypted) throws CryptoUtilException
  {
    try
    {
      byte[] data = Base64.getDecoder().decode(encrypted);
      // Data no longer than the IV cannot hold cipher text; malformed Base64 raises
      // IllegalArgumentException, which is caught below.
      if (data.length <= IV_LENGTH)
        throw new GeneralSecurityException("encrypted password too short");
      byte[] iv = Arrays.copyOf(data, IV_LENGTH);
      return new String(cipher(Cipher.DECRYPT_MODE, key, iv)
        .doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
    catch (GeneralSecurityException | IllegalArgumentException e)
    {
      throw new CryptoUtilException(e);
    }
  }

  private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException
  {
    byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(mode, new SecretKeySpec(hash, "AES"), new GCMParameterSpec(TAG_BITS, iv));
    return cipher;
  }
}
