package com.qihoo.gamecenter.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.nortevan.base.utils.MetaData;
import com.qihoo.antispam.deviceinfo.PhoneInfo;
import com.qihoo.qpush.device.DeviceId;

/**
 * 游戏中心用到的应用与设备信息：SDK 版本，清单里的 appid（QHOPENSDK_APPID）与渠道（gamechannel），设备号、IMSI、
 * 手机号、MAC、M2，以及应用是否在前台
 */
public class AppInfoUtils {

	private static final String SDK_VERSION = "1.0.0";

	public static String getVersion() {
		return SDK_VERSION;
	}

	public static String getAppId(Context context) {
		return MetaData.getInstance(context).getValue("QHOPENSDK_APPID");
	}

	public static String getChannel(Context context) {
		return MetaData.getInstance(context).getValue("gamechannel");
	}

	/** IMEI 或设备号；没有权限或取不到时为 "" */
	public static String getDeviceId(Context context) {
		String deviceId = PhoneInfo.getImeiOrDeviceId(context);
		return deviceId == null ? "" : deviceId;
	}

	public static String getImsi(Context context) {
		try {
			return telephony(context).getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNumber(Context context) {
		try {
			return telephony(context).getLine1Number();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		return PhoneInfo.getWifiMacAddress();
	}

	public static String getM2(Context context) {
		return DeviceId.getId(context, DeviceId.DeviceIdType.M2);
	}

	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
