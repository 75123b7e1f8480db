package com.qihoo.gamecenter.sdk.common.stat.qos;

import android.content.Context;

import com.qihoo.sdk.qhdeviceid.QHDevice;

/**
 * OAID 与 QDAS 的 M2。本构建不带移动安全联盟（MSA）的 OAID SDK，OAID 为 ""
 */
public class QhOaidUtils {

	public static String getOaidFromSdk() {
		return "";
	}

	public static String getQdasM2(Context context) {
		return QHDevice.getDeviceId(context, QHDevice.DataType.M2);
	}
}
