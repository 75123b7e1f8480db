package com.qihoo.gamecenter.sdk.pay.card;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.qihoo.antispam.deviceinfo.Md5Utils;
import com.qihoo.gamecenter.sdk.common.crypto.DataEncryptor;
import com.qihoo.gamecenter.sdk.common.util.AppInfoUtils;
import com.qihoo.gamecenter.sdk.support.utils.LocationUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.LogUtils2;

public class CreditUtil {
	public static String getBindQuickInfo(Context context, String bindId, String cardNo, String cardPhone)
	{
		String quickInfo = buildQuickInfo(context, bindId, cardNo, null, null, cardPhone, null, null, null, null, null, null, true);
		return quickInfo;
	}

	public static String getSubBankQuickInfo(Context context, String bindId, String subBankCode)
	{
		String quickInfo = buildQuickInfo(context, bindId, null, null, null, null, null, null, null, null, subBankCode, null, false);
		return quickInfo;
	}

	public static String getQuickInfo(Context context, String bindId, String cardNo, String cardExpire, String cvv2, String cardPhone, String idNo, String accName, String cardPwd, String cardType, String subBankCode, String needBind)
	{
		String quickInfo = buildQuickInfo(context, bindId, cardNo, cardExpire, cvv2, cardPhone, idNo, accName, cardPwd, cardType, subBankCode, needBind, false);
		return quickInfo;
	}

	public static String getQuickInfo(Context context)
	{
		String quickInfo = buildQuickInfo(context, null, null, null, null, null, null, null, null, null, null, null, false);
		return quickInfo;
	}

	private static String buildQuickInfo(Context context, String bindId, String cardNo, String cardExpire, String cvv2, String cardPhone, String idNo, String accName, String cardPwd, String cardType, String subBankCode, String needBind, boolean compactBindKey)
	{
		JSONObject json = new JSONObject();
		String did = Md5Utils.md5(AppInfoUtils.getDeviceId(context));
		LogUtils2.debug("CreditUtil", "did=", did);
		try
		{
			if (!TextUtils.isEmpty(did))
			{
				String didKey = "did";
				String didValue = did;
				json.put(didKey, didValue);
				if (!TextUtils.isEmpty(bindId))
				{
					// the bind request expects "bindid", the other requests "bind_id"
					if (compactBindKey)
					{
						String key = "bindid";
						String value = bindId;
						json.put(key, value);
					}
					else
					{
						String key = "bind_id";
						String value = bindId;
						json.put(key, value);
					}
				}
				if (!TextUtils.isEmpty(cardNo))
				{
					String key = "card_no";
					String value = cardNo;
					json.put(key, value);
				}
				if (!TextUtils.isEmpty(cardExpire))
				{
					String key = "card_expire";
					String value = cardExpire;
					json.put(key, value);
				}
				if (!TextUtils.isEmpty(cvv2))
				{
					String key = "cvv2";
					String value = cvv2;
					json.put(key, value);
				}
				if (!TextUtils.isEmpty(cardPhone))
				{
					String key = "card_phone";
					String value = cardPhone;
					json.put(key, value);
				}
				if (!TextUtils.isEmpty(idNo))
				{
					String key = "idno";
					String value = idNo;
					json.put(key, value);
				}
				if (!TextUtils.isEmpty(accName))
				{
					String key = "accname";
					String value = accName;
					json.put(key, value);
				}
				if (!TextUtils.isEmpty(cardPwd))
				{
					String key = "card_pwd";
					String value = cardPwd;
					json.put(key, value);
				}
				if (!TextUtils.isEmpty(cardType))
				{
					String key = "cardtype";
					String value = cardType;
					json.put(key, value);
				}
				if (!TextUtils.isEmpty(subBankCode))
				{
					String key = "sub_bank_code";
					String value = subBankCode;
					json.put(key, value);
				}
				if (!TextUtils.isEmpty(needBind))
				{
					String key = "need_bind";
					String value = needBind;
					json.put(key, value);
				}
			}
		}
		catch (JSONException e)
		{
			String tag = "CreditUtil";
			String message = e.toString();
			LogUtils2.warn(tag, message);
		}
		String quickInfo = json.toString();
		LogUtils2.debug("CreditUtil", "quickInfo length=", String.valueOf(quickInfo.length()));
		String encrypted = DataEncryptor.getInstance().encrypt(quickInfo);
		return encrypted;
	}

	public static String getDeviceInfo(Context context)
	{
		return buildDeviceInfo(context, false);
	}

	public static String buildDeviceInfo(Context context, boolean skipLocation)
	{
		JSONObject json = new JSONObject();
		String imsi = AppInfoUtils.getImsi(context);
		String mac = AppInfoUtils.getMacAddress(context);
		String mobileNum = AppInfoUtils.getPhoneNumber(context);
		String latitude = null;
		String longitude;
		String time;
		if (!skipLocation)
		{
			Location location = new Location("");
			LogUtils2.debug("CreditUtil", "start updateLocation");
			LocationUtils.updateLocation(context, location);
			LogUtils2.debug("CreditUtil", "end updateLocation");
			if (!TextUtils.isEmpty(location.getProvider()))
			{
				LogUtils2.debug("CreditUtil", "loc=", location.toString());
				latitude = String.valueOf(location.getLatitude());
				longitude = String.valueOf(location.getLongitude());
				time = String.valueOf(location.getTime());
			}
			else
			{
				longitude = null;
				time = null;
			}
		}
		else
		{
			longitude = null;
			time = null;
		}
		try
		{
			if ((!TextUtils.isEmpty(latitude)) && (!TextUtils.isEmpty(longitude)))
			{
				String position = latitude + "|" + longitude + "|" + time;
				if (position.length() > 64)
				{
					position = position.substring(0, 64);
				}
				json.put("position", position);
			}
			if (!TextUtils.isEmpty(imsi))
			{
				json.put("imsi", imsi);
			}
			if (!TextUtils.isEmpty(mac))
			{
				json.put("mac", mac);
			}
			if (!TextUtils.isEmpty(mobileNum))
			{
				json.put("mobile_num", mobileNum);
			}
		}
		catch (JSONException e)
		{
			LogUtils2.error("CreditUtil", e.toString());
		}
		return DataEncryptor.getInstance().encrypt(json.toString());
	}
}
