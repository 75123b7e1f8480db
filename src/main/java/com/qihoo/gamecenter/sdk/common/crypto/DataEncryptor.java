package com.qihoo.gamecenter.sdk.common.crypto;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付参数加密：本次运行的随机 128 位会话密钥，AES/GCM 加密，每次一个随机 12 字节 IV 放在密文前，Base64 输出
 */
public class DataEncryptor {

	private static final DataEncryptor instance = new DataEncryptor();

	private final SecretKeySpec sessionKey = new SecretKeySpec(randomBytes(16), "AES");

	public static DataEncryptor getInstance() {
		return instance;
	}

	public String encrypt(String data) {
		try {
			byte[] iv = randomBytes(12);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, sessionKey, new GCMParameterSpec(128, iv));
			byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
			byte[] sealed = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, sealed, 0, iv.length);
			System.arraycopy(encrypted, 0, sealed, iv.length, encrypted.length);
			return Base64.encodeToString(sealed, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] randomBytes(int count) {
		byte[] bytes = new byte[count];
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}
}
