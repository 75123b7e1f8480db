/*
 * Encrypts UTF-8 text to bytes and back with AES/CBC/PKCS7Padding under a key hashed from a
 * password. Both directions build the key with deriveKey and the cipher with the same constant IV,
 * so decrypt reverses encrypt only when it is given the same password string.
 */
package com.qihoo.qpush.device;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesCipher {
    /**
     * Used unchanged by both directions, so a ciphertext can only be read back with this same IV.
     */
    private static final byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * SHA-256 of the UTF-8 password is always 32 bytes, so a password of any length gives an
     * AES-256 key.
     */
    private static SecretKeySpec deriveKey(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] keyBuffer = password.getBytes("UTF-8");
        digest.update(keyBuffer, 0, keyBuffer.length);
        byte[] derivedKey = digest.digest();
        return new SecretKeySpec(derivedKey, "AES");
    }

    public static byte[] encrypt(String password, String clearText) throws GeneralSecurityException {
        try {
            SecretKeySpec skeySpec = deriveKey(password);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            return cipher.doFinal(clearText.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static String decrypt(String password, byte[] encrypted) throws GeneralSecurityException {
        try {
            SecretKeySpec skeySpec = deriveKey(password);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            return new String(cipher.doFinal(encrypted), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
