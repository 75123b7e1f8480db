package com.qihoo.qpush.report.session;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;

import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.store.ReportStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 推送副本的 LogUtil：同名成员即 LogUtil 的，此处只有推送副本才用的
 */
public class Log2 extends LogUtil {
	public static void warn(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logError(String tag, String msg, Throwable e) {
		error(tag, msg, e);
	}

	public static String stackTraceOf(Throwable e) {
		return getStackTrace(e);
	}

	public static boolean isFlagSet(long flags, int bit) {
		return hasFlag(flags, bit);
	}

	public static boolean isBitSet(long flags, int bit) {
		return hasFlag(flags, bit);
	}

	public static void flush(Context context, boolean force) {
		uploadNow(context, force);
	}

	public static void uploadAll(Context context, boolean force) {
		uploadNow(context, force);
	}

	public static void stopImmediateUpload(Context context) {
		cancelUploads();
	}

	public static int getReportPolicy(Context context) {
		return getReportPolicyMode(context);
	}

	public static String getClientKey(Context context) {
		return getAppKey(context);
	}

	public static String getActivityName(Context context) {
		return context instanceof Activity ? ((Activity) context).getLocalClassName() : context.getClass().getSimpleName();
	}

	public static boolean isDebugLogEnabled(Context context) {
		return QHStatAgent.isLoggingEnabled();
	}

	public static void dumpDebugInfo(Context context, boolean all) {
		debug("QHStatAgent", "has stored data: " + ReportStore.hasData(context));
	}

	/** 本应用的累计下行(dn)、上行(up)流量 */
	public static HashMap getTraffic(Context context) {
		HashMap traffic = new HashMap();
		traffic.put("dn", Long.valueOf(TrafficStats.getUidRxBytes(Process.myUid())));
		traffic.put("up", Long.valueOf(TrafficStats.getUidTxBytes(Process.myUid())));
		return traffic;
	}

	public static String readStream(InputStream in, String charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString(charset);
	}
}
