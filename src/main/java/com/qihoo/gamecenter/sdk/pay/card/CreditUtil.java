/*
 * Builds the two encrypted JSON payloads that a card payment request carries: quick info
 * describing the card or binding, and device info describing the phone. Every public quick-info
 * entry point funnels into buildQuickInfo. The entry points differ only in which arguments they
 * pass as null and which bind-id key is used. Both builders leave out empty values instead of
 * sending empty keys. Both pass the JSON text through DataEncryptor, so callers only ever get the
 * encrypted string.
 */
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
	/**
	 * Bind request: sends the card number and phone, with the bind id under the compact bindid
	 * key.
	 */
	public static String getBindQuickInfo(Context context, String bindId, String cardNo, String cardPhone)
	{
		return buildQuickInfo(context, bindId, cardNo, null, null, cardPhone, null, null, null, null, null, null, true);
	}

	/**
	 * Sends only the bind id and the sub-bank code, besides the device id.
	 */
	public static String getSubBankQuickInfo(Context context, String bindId, String subBankCode)
	{
		return buildQuickInfo(context, bindId, null, null, null, null, null, null, null, null, subBankCode, null, false);
	}

	public static String getQuickInfo(Context context, String bindId, String cardNo, String cardExpire, String cvv2, String cardPhone, String idNo, String accName, String cardPwd, String cardType, String subBankCode, String needBind)
	{
		return buildQuickInfo(context, bindId, cardNo, cardExpire, cvv2, cardPhone, idNo, accName, cardPwd, cardType, subBankCode, needBind, false);
	}

	/**
	 * Payload with no card data, carrying only the hashed device id.
	 */
	public static String getQuickInfo(Context context)
	{
		return buildQuickInfo(context, null, null, null, null, null, null, null, null, null, null, null, false);
	}

	/**
	 * Each optional argument is added only when non-empty; a null or empty argument just leaves
	 * its key out.
	 */
	private static String buildQuickInfo(Context context, String bindId, String cardNo, String cardExpire, String cvv2, String cardPhone, String idNo, String accName, String cardPwd, String cardType, String subBankCode, String needBind, boolean compactBindKey)
	{
		JSONObject json = new JSONObject();
		// The device id is hashed with MD5 before it goes into the payload.
		String did = Md5Utils.md5(AppInfoUtils.getDeviceId(context));
		LogUtils2.debug("CreditUtil", "did=", did);
		try
		{
			// When the hash is empty, no card field is added either, and the result is the
			// encryption of an empty object.
			if (!TextUtils.isEmpty(did))
			{
				json.put("did", did);
				if (!TextUtils.isEmpty(bindId))
				{
					// the bind request expects "bindid", the other requests "bind_id"
					if (compactBindKey)
					{
						json.put("bindid", bindId);
					}
					else
					{
						json.put("bind_id", bindId);
					}
				}
				if (!TextUtils.isEmpty(cardNo))
				{
					json.put("card_no", cardNo);
				}
				if (!TextUtils.isEmpty(cardExpire))
				{
					json.put("card_expire", cardExpire);
				}
				if (!TextUtils.isEmpty(cvv2))
				{
					json.put("cvv2", cvv2);
				}
				if (!TextUtils.isEmpty(cardPhone))
				{
					json.put("card_phone", cardPhone);
				}
				if (!TextUtils.isEmpty(idNo))
				{
					json.put("idno", idNo);
				}
				if (!TextUtils.isEmpty(accName))
				{
					json.put("accname", accName);
				}
				if (!TextUtils.isEmpty(cardPwd))
				{
					json.put("card_pwd", cardPwd);
				}
				if (!TextUtils.isEmpty(cardType))
				{
					json.put("cardtype", cardType);
				}
				if (!TextUtils.isEmpty(subBankCode))
				{
					json.put("sub_bank_code", subBankCode);
				}
				if (!TextUtils.isEmpty(needBind))
				{
					json.put("need_bind", needBind);
				}
			}
		}
		catch (JSONException e)
		{
			// A failed put is logged, and the keys added so far are still encrypted and returned.
			LogUtils2.warn("CreditUtil", e.toString());
		}
		String quickInfo = json.toString();
		LogUtils2.debug("CreditUtil", "quickInfo length=", String.valueOf(quickInfo.length()));
		return DataEncryptor.getInstance().encrypt(quickInfo);
	}

	public static String getDeviceInfo(Context context)
	{
		return buildDeviceInfo(context, false);
	}

	/**
	 * Passing true for skipLocation leaves out the position key without querying location.
	 */
	public static String buildDeviceInfo(Context context, boolean skipLocation)
	{
		JSONObject json = new JSONObject();
		String imsi = AppInfoUtils.getImsi(context);
		String mac = AppInfoUtils.getMacAddress(context);
		String mobileNum = AppInfoUtils.getPhoneNumber(context);
		String latitude = null;
		// longitude and time are assigned on every branch so they are definitely assigned before
		// use; latitude alone starts null and decides whether a position is sent.
		String longitude;
		String time;
		if (!skipLocation)
		{
			// LocationUtils fills this object in place. A provider that is still empty afterwards
			// means no fix was obtained.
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
				// Latitude, longitude and fix time are joined by '|'; for example, 1.5, 2.5 and
				// time 0 give "1.5|2.5|0". The result is then cut to its first 64 characters.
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
		// Errors during building are logged, and whatever was added is still encrypted and
		// returned.
		return DataEncryptor.getInstance().encrypt(json.toString());
	}
}
