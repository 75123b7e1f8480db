package com.qihoo.qpush.report.session;

import android.content.Context;

/**
 * 推送副本的网络与亮屏监听，由核心的 NetworkMonitor 通知
 */
public class NetworkMonitor {
	public interface Listener {
		void onConnectivityChanged(boolean networkIsAvailable, int networkClass);

		void onScreenOn(boolean networkIsAvailable, int networkClass);

		void onNetworkEvent(boolean networkIsAvailable, int networkClass);
	}

	public static void register(Context context, Listener listener) {
		com.qihoo.sdk.report.internal.NetworkMonitor.watch(context, listener);
	}
}
