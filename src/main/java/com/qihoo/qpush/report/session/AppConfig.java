package com.qihoo.qpush.report.session;

import android.content.Context;

import com.qihoo.sdk.report.config.ControlFlag;
import com.qihoo.sdk.report.event.AppActiveUploader;
import com.qihoo.sdk.report.event.DailyUploader;
import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.sdk.report.internal.VersionStore;

/**
 * 推送副本的配置，同 SdkInfo；控制策略的各项取值由 ControlConfig 写入
 */
public class AppConfig extends SdkInfo {
	public static int errorReportCount;

	public static Context getAppContext(Context context) {
		return getSdkContext(context);
	}

	/** 记下启动日期，开始激活和每日 header 上报 */
	public static void initBackground(Context context) {
		TimeCache.recordDate(context, TimeCache.TimeCacheKey.StartDate.name());
		DailyUploader.init(context);
		AppActiveUploader.init(context);
	}

	public static long getErrorFlags(Context context) {
		return getExceptionMode();
	}

	public static long getDebugFlags(Context context) {
		return getLogLevel();
	}

	public static ControlFlag getSwitches(Context context) {
		return getControlFlag(context);
	}

	public static ControlFlag getControlLevel(Context context) {
		return getControlFlag(context);
	}

	public static long getSessionContinueMillis(Context context) {
		return 30000L;
	}

	/** 控制策略的更新周期（小时） */
	public static long getControlPeriod(Context context) {
		return 24L;
	}

	public static boolean shouldReport(Context context, String name) {
		return shouldSample(context, name);
	}

	public static void setBackgroundInterval(Context context, long value) {
		VersionStore.put(context, "BackgroundInterval", value);
	}

	public static void setExpireHours(Context context, long value) {
		VersionStore.put(context, "ExpireHours", value);
	}

	public static void setRetryTimes(Context context, long value) {
		VersionStore.put(context, "RetryTimes", value);
	}

	public static void setSendTimeout(Context context, long value) {
		VersionStore.put(context, "SendTimeout", value);
	}

	public static void setPageLimit(Context context, long value) {
		VersionStore.put(context, "PageLimit", value);
	}

	public static void setByteLimit(Context context, long value) {
		VersionStore.put(context, "ByteLimit", value);
	}

	public static void setMaxStorage(Context context, long value) {
		VersionStore.put(context, "MaxStorage", value);
	}

	public static void setRetryPeriod(Context context, long value) {
		VersionStore.put(context, "RetryPeriod", value);
	}

	public static void setFallback(Context context, long value) {
		VersionStore.put(context, "Fallback", value);
	}

	public static void setMaxEvents(Context context, long value) {
		VersionStore.put(context, "MaxEvents", value);
	}

	public static void setTimeoutSeconds(Context context, long value) {
		VersionStore.put(context, "TimeoutSeconds", value);
	}

	public static void setActivityCount(Context context, String activity, long count) {
		VersionStore.put(context, "ActivityCount_" + activity, count);
	}
}
