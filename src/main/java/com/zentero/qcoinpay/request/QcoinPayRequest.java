/*
 * Builds and sends the two signed POST requests that pay with the MOBILE_QCOIN bank code. One is
 * authorised by an encrypted pay password and one by a phone password sent as given. Both fill a
 * parameter map, add secure_url_paras computed from the map so far, and then add sign computed
 * over the map including it. The map then goes to HttpHelper with the callback supplied at
 * construction.
 */
package com.zentero.qcoinpay.request;

import android.app.Activity;
import android.os.Build;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.http.HttpHelper;
import com.zentero.framework.util.Base64Util;
import com.zentero.qcoinpay.PayConstants;
import com.zentero.qcoinpay.common.UrlConstants;
import com.zentero.qcoinpay.utils.AesCipher;
import com.zentero.qcoinpay.utils.Md5Util;
import com.zentero.qcoinpay.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class QcoinPayRequest {
	/**
	 * Serves as the context for each HTTP request and for the secure-parameter helper; the
	 * callback receives the result of every request this object sends.
	 */
	private Activity activity;
	private HttpHelper.Callback callback;
	private static final String logTag = "QcoinPay";
	
	public QcoinPayRequest(Activity activity, HttpHelper.Callback callback){
		this.activity = activity;
		this.callback = callback;
	}
	public HttpHelper.RequestTask requestQcoinPay(String qid_paypwd, String token, String keyIv) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("bank_code", "MOBILE_QCOIN");
        mParams.put("os_version", Build.VERSION.SDK_INT + "");
        // Stays empty if keyIv is null or under 16 characters, or if hashing or encryption throws;
        // the exception is only logged and the request still goes out with an empty qid_paypwd.
        String qpwd = "";
		try {
			// the first 16 characters are the AES key, the rest is the IV
			String key = keyIv.substring(0, 16);
			// A 32-character keyIv yields a 16-character key and a 16-character IV here.
			String iv = keyIv.substring(16, keyIv.length());
			AesCipher mAes = new AesCipher(key, iv, "AES/CBC/PKCS5Padding", 128);
			// The pay password gets a fixed prefix before MD5, then the hash is AES-CBC encrypted
			// and Base64 encoded.
			qpwd = Base64Util.encode(mAes.encrypt(Md5Util.md5("360pay360"+qid_paypwd)));
		} catch (Exception e) {
			LogUtil.log(logTag, "Exception", e);
		}
        mParams.put("qid_paypwd", qpwd);
        mParams.put("token", token);
        mParams.put("ts", System.currentTimeMillis() + "");
        try {
			mParams.put("secure_url_paras", UiUtils.getSecureUrlParams(activity, mParams, keyIv));
		} catch (Exception e) {
			LogUtil.log(logTag, "Exception", e);
		}
        // Added last so the map handed to getSign already holds secure_url_paras, unless that step
        // threw; a field put after this line would not be in the map getSign saw.
        mParams.put("sign", UiUtils.getSign(mParams, keyIv));
        // Only key names are logged, not values.
        LogUtil.log(logTag, "reqestQcoinPay : "+mParams.keySet().toString());
        HttpHelper ph = new HttpHelper();
        return ph.request(activity, HttpHelper.Method.POST,
                UrlConstants.QCOIN_PAY_URL, mParams, null, callback,
                true, PayConstants.CONNECT_TIMEOUT, PayConstants.READ_TIMEOUT);
    }
	public HttpHelper.RequestTask requestQcoinMobilePay(String yaphonepwd, String token, String keyIv) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("bank_code", "MOBILE_QCOIN");
        mParams.put("os_version", Build.VERSION.SDK_INT + "");
        // Unlike qid_paypwd in requestQcoinPay, yaphonepwd is put into the map without hashing or
        // encryption.
        mParams.put("yaphonepwd",yaphonepwd);
        mParams.put("token", token);
        mParams.put("ts", System.currentTimeMillis() + "");
        try {
			mParams.put("secure_url_paras", UiUtils.getSecureUrlParams(activity, mParams, keyIv));
		} catch (Exception e) {
			LogUtil.log(logTag, "Exception", e);
		}
        mParams.put("sign", UiUtils.getSign(mParams, keyIv));
        LogUtil.log(logTag, "reqestQcoinMobilePay : "+mParams.keySet().toString());
        HttpHelper ph = new HttpHelper();
        return ph.request(activity, HttpHelper.Method.POST,
                UrlConstants.QCOIN_PAY_URL, mParams, null, callback,
                true, PayConstants.CONNECT_TIMEOUT, PayConstants.READ_TIMEOUT);
    }
}
