/*
 * Encrypts a string with an embedded RSA public key and returns the ciphertext as Base64 text, or
 * null on empty input or failure. The key text is Base64-decoded into an X.509 key spec and turned
 * into an RSAPublicKey. rsaEncrypt then re-encodes that key into a fresh PublicKey before
 * encrypting with PKCS#1 v1.5 padding.
 */
package com.qihoo.crypto.cipher;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
    /**
     * Base64 text of an X.509-encoded RSA public key, decoded again on every rsaEncrypt call.
     */
    private static final String PUB_KEY_BASE64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDYVdFA7AueC2diNT/RP+EksTpyv6JLJfT23c2O6TWY0IyLwjGe4VL48GPJhCQcbzzNbEbiMIjVSP0yOilosruoJaxBANLhsODZ5IfRAazGeXxe7rlIvFF8baXubmvL93HUFLvC7bcotE04pol15Aa1jfQzT6jpXZsoXuLPh+vzZwIDAQAB";

    public RsaCipher() {
    }

    /**
     * Returns null for an empty string or empty decoded bytes. Invalid Base64 throws
     * IllegalArgumentException, and bytes that are not a valid key spec throw
     * InvalidKeySpecException, both to the caller.
     */
    private static RSAPublicKey loadPublicKey(String publicKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (TextUtils.isEmpty(publicKeyStr)) {
            return null;
        }
        byte[] keyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
        if (keyBytes != null && keyBytes.length > 0) {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        }
        return null;
    }

    public static String rsaEncrypt(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return null;
        } else {
            String encrytpedStr = null;

            try {
                RSAPublicKey rsaKey = loadPublicKey(PUB_KEY_BASE64);
                KeyFactory kf = KeyFactory.getInstance("RSA");
                PublicKey publicKey = kf.generatePublic(new X509EncodedKeySpec(rsaKey.getEncoded()));
                Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                // PKCS#1 v1.5 padding allows at most the modulus length minus 11 bytes of input,
                // so longer plaintext throws and the method returns null.
                byte[] encryptedData = cipher.doFinal(plainText.getBytes());
                if (encryptedData != null && encryptedData.length > 0) {
                    encrytpedStr = new String(Base64.encode(encryptedData, Base64.DEFAULT));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return encrytpedStr;
        }
    }
}
