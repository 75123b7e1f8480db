/*
 * Sends signed POST requests to one reset endpoint that set a new pay password, either through a
 * security question and answer or through an SMS code, marked by the "by" field. Values here are
 * MD5-hashed only, with no AES step, and keyIv is used only by getSecureUrlParams and getSign.
 * Each method fills a LinkedHashMap in a fixed order, then adds secure_url_paras, then adds sign
 * over everything before it.
 */
package com.zentero.qcoinpay.request;

import android.content.Context;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.http.HttpHelper;
import com.zentero.qcoinpay.PayConstants;
import com.zentero.qcoinpay.common.UrlConstants;
import com.zentero.qcoinpay.utils.Md5Util;
import com.zentero.qcoinpay.utils.UiUtils;

import java.util.LinkedHashMap;

public class ResetPayPwdRequest {
	private Context context;
	private HttpHelper.Callback callback;
	private final String logTag = "ResetPwdPay";
	
	public ResetPayPwdRequest(Context context, HttpHelper.Callback callback){
		this.context = context;
		this.callback = callback;
	}
	
	public HttpHelper.RequestTask resetPwdByQuestion(String newPayPwd, String question, String answer, String token, String keyIv){
		LinkedHashMap<String, String> mParamsMap = new LinkedHashMap<String, String>();
		String cur_ts = System.currentTimeMillis()+"";
		
		String mPayPwdo = "";
		String mPayPwd = "";
		String mAnswer = "";
		try {
			// reset_paypass carries the MD5 of the fixed prefix plus the password, and
			// reset_paypass_md5 the MD5 of the bare password; the answer gets the same prefix. If
			// hashing throws, fields not yet assigned are sent as empty strings.
			mPayPwd = Md5Util.md5("360pay360"+newPayPwd);
			mPayPwdo = Md5Util.md5(newPayPwd);
			mAnswer = Md5Util.md5("360pay360"+answer);
		} catch (Exception e) {
			LogUtil.log(logTag, "Execption", e);
		}
		mParamsMap.put("by", "question");
        mParamsMap.put("reset_question", question);
        mParamsMap.put("reset_answer", mAnswer);
        mParamsMap.put("reset_paypass", mPayPwd);
        mParamsMap.put("reset_paypass_md5", mPayPwdo);
        mParamsMap.put("token", token);
        mParamsMap.put("ts", cur_ts);
        // Logs key names only, taken before secure_url_paras and sign are added, so it lacks those
        // two keys compared with the later log.
        LogUtil.log("ori params", mParamsMap.keySet().toString());
        try {
			mParamsMap.put("secure_url_paras", UiUtils.getSecureUrlParams(context, mParamsMap, keyIv));
		} catch (Exception e) {
			LogUtil.log(logTag, "Exception", e);
		}
        mParamsMap.put("sign", UiUtils.getSign(mParamsMap, keyIv));
        LogUtil.log(logTag, mParamsMap.keySet().toString());
        HttpHelper ph = new HttpHelper();
        return ph.request(context, HttpHelper.Method.POST, UrlConstants.RESET_PAY_PWD_URL, 
        		mParamsMap, null, callback, true, PayConstants.CONNECT_TIMEOUT, PayConstants.READ_TIMEOUT); 
	}
	
	public HttpHelper.RequestTask resetPwdBySmsCode(String smsCode, String newPayPwd, String token, String keyIv){
		LinkedHashMap<String, String> mParamsMap = new LinkedHashMap<String, String>();
		String cur_ts = System.currentTimeMillis()+"";
		
		String mPayPwdo = "";
		String mPayPwd = "";
		try {
			mPayPwd = Md5Util.md5("360pay360"+newPayPwd);
			mPayPwdo = Md5Util.md5(newPayPwd);
		} catch (Exception e) {
			LogUtil.log(logTag, "Execption", e);
		}
		// Posts to the same RESET_PAY_PWD_URL as resetPwdByQuestion; this field, together with
		// reset_smscode in place of the question and answer fields, marks the SMS path.
		mParamsMap.put("by", "sms_code");
        mParamsMap.put("reset_smscode", smsCode);
        mParamsMap.put("reset_paypass", mPayPwd);
        mParamsMap.put("reset_paypass_md5", mPayPwdo);
        mParamsMap.put("token", token);
        mParamsMap.put("ts", cur_ts);
        // As in resetPwdByQuestion, a failure here is only logged, and sign is then computed over
        // a map without secure_url_paras.
        try {
			mParamsMap.put("secure_url_paras", UiUtils.getSecureUrlParams(context, mParamsMap, keyIv));
		} catch (Exception e) {
			LogUtil.log(logTag, "Exception", e);
		}
        mParamsMap.put("sign", UiUtils.getSign(mParamsMap, keyIv));
        LogUtil.log(logTag, mParamsMap.keySet().toString());
        HttpHelper ph = new HttpHelper();
        return ph.request(context, HttpHelper.Method.POST, UrlConstants.RESET_PAY_PWD_URL, 
        		mParamsMap, null, callback, true, PayConstants.CONNECT_TIMEOUT, PayConstants.READ_TIMEOUT);
	}
}
