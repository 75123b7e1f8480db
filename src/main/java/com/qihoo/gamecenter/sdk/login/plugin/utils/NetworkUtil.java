package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.net.NetworkInfo;

import com.qihoo.antispam.deviceinfo.NetworkUtils;

/**
 * 网络状态：refreshState 读取当前网络，isNetworkAvailable 按读到的状态回答
 */
public class NetworkUtil {

	private static NetworkInfo activeNetwork;

	public static void refreshState(Context context) {
		activeNetwork = NetworkUtils.getActiveNetworkInfo(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
