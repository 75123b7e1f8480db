/*
 * Static helpers that DES-encrypt a string into Base64 text, reverse that, and make a short random
 * id. Encryption takes the string's default-charset bytes, runs DES/CBC/PKCS5Padding and
 * Base64-encodes the output. Decryption Base64-decodes, runs the same transformation in decrypt
 * mode and builds a string from the bytes. Both return null on empty input or any failure instead
 * of throwing.
 */
package com.qihoo.crypto.cipher;

import android.text.TextUtils;
import android.util.Base64;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public DesCipher() {
    }

    /**
     * Returns the first 8 characters of a random UUID string, which are always hex digits because
     * the UUID text's first dash sits at index 8.
     */
    public static String generateRandomId() {
        String id = UUID.randomUUID().toString();
        return id.substring(0, 8);
    }

    // The key bytes are used both as the DES key and as the CBC IV.
    public static String desEncrypt(String unencryptestStr, String desKey) {
        if (!TextUtils.isEmpty(unencryptestStr) && !TextUtils.isEmpty(desKey)) {
            byte[] plantxt = unencryptestStr.getBytes();
            byte[] key = desKey.getBytes();
            if (plantxt != null && plantxt.length > 0 && key != null && key.length > 0) {
                String resultStr = null;

                try {
                    // The CBC IV must be 8 bytes, the DES block size, so a key whose byte length
                    // is not 8 fails at init and the method returns null.
                    IvParameterSpec ivSpec = new IvParameterSpec(key);
                    SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
                    Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    desCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                    byte[] result = desCipher.doFinal(plantxt);
                    if (result != null && result.length > 0) {
                        // Base64.DEFAULT wraps the output into lines and ends it with a newline.
                        resultStr = new String(Base64.encode(result, Base64.DEFAULT));
                    }
                } catch (Throwable e) {
                    // Failures are only printed, leaving resultStr null.
                    e.printStackTrace();
                }

                return resultStr;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String desDecrypt(String encryptedStr, String desKey) {
        if (!TextUtils.isEmpty(encryptedStr) && !TextUtils.isEmpty(desKey)) {
            String resultStr = null;

            try {
                // Malformed Base64 throws IllegalArgumentException, which the empty catch turns
                // into a null result.
                byte[] encrypted = Base64.decode(encryptedStr, Base64.DEFAULT);
                if (encrypted != null && encrypted.length > 0) {
                    IvParameterSpec ivSpec = new IvParameterSpec(desKey.getBytes());
                    SecretKeySpec keySpec = new SecretKeySpec(desKey.getBytes(), "DES");
                    Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    desCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                    byte[] result = desCipher.doFinal(encrypted);
                    if (result != null && result.length > 0) {
                        // Both directions convert between strings and bytes with the platform
                        // default charset.
                        resultStr = new String(result);
                    }
                }
            } catch (Exception e) {
            }

            return resultStr;
        } else {
            return null;
        }
    }
}
