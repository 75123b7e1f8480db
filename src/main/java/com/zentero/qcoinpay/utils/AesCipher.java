package com.zentero.qcoinpay.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key and IV given as strings (their UTF-8 bytes; the key cut or padded to keyBits).
 */
public class AesCipher {
    private final Cipher cipher;

    public AesCipher(String key, String iv, String transformation, int keyBits) throws Exception {
        cipher = Cipher.getInstance(transformation);
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), keyBits / 8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
    }

    public byte[] encrypt(String text) throws Exception {
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
