/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding. It takes a Base64 key
 * and passes ciphertext as Base64 without line breaks. Both methods build the cipher the same way,
 * so text from encrypt can be read back by decrypt only with the same key string. On any failure,
 * such as bad Base64 or a key or ciphertext the cipher rejects, the method logs the exception and
 * returns null.
 */
package com.qihoo.antispam.deviceinfo;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    static String iv = "1234567812345678";

    public static String encrypt(String plainText, String key) {
        try {
            // the decoded key also serves as the IV
            byte[] raw = Base64.decode(key.getBytes("UTF-8"), Base64.NO_WRAP);
            IvParameterSpec iv1 = new IvParameterSpec(raw);
            // The decoded key also becomes the IV, and CBC needs a 16-byte IV. So init only
            // succeeds when the key string decodes to exactly 16 bytes.
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher =
                    Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv1);
            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(e, e.toString());
        }
        return null;
    }

    public static String decrypt(String cipherText, String key) {
        try {
            byte[] raw = Base64.decode(key.getBytes("UTF-8"), Base64.NO_WRAP);
            IvParameterSpec iv1 = new IvParameterSpec(raw);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            // 实例化
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

            // 使用密钥初始化，设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv1);

            // 执行操作
            byte[] result = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));

            return new String(result, "UTF-8");
        } catch (Exception e) {
            Logger.error(e, "decrypt");
        }
        return null;
    }
}
