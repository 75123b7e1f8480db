package com.qihoo.gamecenter.sdk.common.crypto;

import com.qihoo.crypto.cipher.DesCipher;

/**
 * 支付参数加密：本次运行的随机 8 位会话密钥，DES/CBC 加密，Base64 输出
 */
public class DataEncryptor {

	private static final DataEncryptor instance = new DataEncryptor();

	private final String sessionKey = DesCipher.generateRandomId();

	public static DataEncryptor getInstance() {
		return instance;
	}

	public String encrypt(String data) {
		return DesCipher.desEncrypt(data, sessionKey);
	}
}
