/*
 * Sends a signed POST that resets the pay password by answering a security question. The login
 * password, the new pay password in salted and unsalted forms, and the answer are each MD5-hashed,
 * AES-encrypted with the key and IV split from keyIv, and Base64 encoded. The public arrays list
 * question prompts, and simpleQuestions holds the last six entries of questions in the same order.
 */
package com.zentero.qcoinpay.request;

import android.content.Context;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.http.HttpHelper;
import com.zentero.framework.util.Base64Util;
import com.zentero.qcoinpay.PayConstants;
import com.zentero.qcoinpay.common.UrlConstants;
import com.zentero.qcoinpay.utils.AesCipher;
import com.zentero.qcoinpay.utils.Md5Util;
import com.zentero.qcoinpay.utils.UiUtils;

import java.util.LinkedHashMap;

public class ResetPayPwdQuestionRequest {
	private Context context;
	private HttpHelper.Callback callback;
	private final String logTag = "ResetPwdPay";
	
	public ResetPayPwdQuestionRequest(Context context, HttpHelper.Callback callback){
		this.context = context;
		this.callback = callback;
	}
	
	public final static String questions[] = 
		{"您的宠物叫什么名字", "您的第一所学校叫什么名字", "您最喜欢哪只球队", "您母亲的名字",
		"您第一辆车的牌子", "您的出生地", "您最喜爱的明星", "您最喜爱的城市", 
		"您父亲的生日", "您最喜爱的食物", "您初中英语老师的名字", "您最喜爱哪款车"};
	
	public final static String simpleQuestions[] =
		{"您最喜爱的明星", "您最喜爱的城市", 
		"您父亲的生日", "您最喜爱的食物", "您初中英语老师的名字", "您最喜爱哪款车"};
	
	public HttpHelper.RequestTask resetPwdByAnswers(String password, String new_paypass, String pwd_question_id, String answer, String token, String keyIv){
		// LinkedHashMap keeps insertion order, so anything iterating this map sees answer first
		// and ts last, with secure_url_paras and sign appended after.
		LinkedHashMap<String, String> mParamsMap = new LinkedHashMap<String, String>();
		String cur_ts = System.currentTimeMillis()+"";
		
		String loginPwd = "";
		String paypwd = "";
		String paypwdo = "";
		String ans = "";
		// Steps run in order and the first exception stops the rest. Values assigned before it are
		// kept and later ones are sent as empty strings; a keyIv under 16 characters leaves all
		// four empty.
		try {
			// the first 16 characters are the AES key, the rest is the IV
			String key = keyIv.substring(0, 16);
			String iv = keyIv.substring(16, keyIv.length());
			AesCipher mAes = new AesCipher(key, iv, "AES/CBC/PKCS5Padding", 128);
			loginPwd = Base64Util.encode(mAes.encrypt(Md5Util.md5(password)));
			// Kept as raw bytes and encoded only after paypwdo is built, so if encrypting the
			// unsalted password throws, paypwd stays empty even though this value was computed.
			byte[] saltedPayPwd = mAes.encrypt(Md5Util.md5("360pay360"+new_paypass));
			paypwdo = Base64Util.encode(mAes.encrypt(Md5Util.md5(new_paypass)));
			paypwd = Base64Util.encode(saltedPayPwd);
			ans = Base64Util.encode(mAes.encrypt(Md5Util.md5("360pay360"+answer)));
		} catch (Exception e) {
			LogUtil.log(logTag, "Execption", e);
		}
		
		mParamsMap.put("answer", ans);
        mParamsMap.put("loginpwd", loginPwd);
        mParamsMap.put("paypwd", paypwd);
        mParamsMap.put("paypwdo", paypwdo);
        mParamsMap.put("question", pwd_question_id);
        mParamsMap.put("token", token);
        mParamsMap.put("ts", cur_ts);
        try {
        	mParamsMap.put("secure_url_paras", UiUtils.getSecureUrlParams(context, mParamsMap, keyIv));
        } catch (Exception e) {
        	LogUtil.log(logTag, "Exception", e);
        }
        mParamsMap.put("sign", UiUtils.getSign(mParamsMap, keyIv));
        HttpHelper ph = new HttpHelper();
        return ph.request(context, HttpHelper.Method.POST, UrlConstants.RESET_PWD_BY_ANSWER_URL, 
        		mParamsMap, null, callback, true, PayConstants.CONNECT_TIMEOUT, PayConstants.READ_TIMEOUT); 
	}
}
