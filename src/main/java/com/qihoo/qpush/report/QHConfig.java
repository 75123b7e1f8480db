package com.qihoo.qpush.report;

import android.content.Context;

/**
 * 统计SDK的运行模式，默认全部关闭；应用可在初始化前设置
 */
public class QHConfig {
	public static boolean debugMode;
	/** 手动上报：只在调用 QHStatAgent.upload 时上传 */
	public static boolean manualMode;
	/** 只记录，不实时上报 */
	public static boolean recorderMode;
	/** 安全模式：不做激活、header 和后台活跃上报 */
	public static boolean safeMode;
	public static boolean betaVersion;
	/** 2：上报失败的数据也丢弃，不再缓存 */
	public static int performanceLevel;
	/** 自定义网络栈（com.qihoo.sdk.report.internal.NetworkProvider） */
	public static Object networkProvider;

	public static boolean isDebugMode(Context context) {
		return debugMode;
	}

	public static boolean isManualMode(Context context) {
		return manualMode;
	}

	public static boolean isRecorderMode() {
		return recorderMode;
	}

	public static boolean isSafeModel(Context context) {
		return safeMode;
	}

	public static boolean isBetaVersion(Context context) {
		return betaVersion;
	}

	public static boolean isPerformanceLevel(int level) {
		return performanceLevel == level;
	}

	public static Object getNetworkProvider() {
		return networkProvider;
	}
}
