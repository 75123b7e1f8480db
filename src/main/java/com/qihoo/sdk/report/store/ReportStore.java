/*
 * Static entry point that routes report records to a ReportStorage built by StorageFactory. Each
 * save, delete, query and setter method initializes the store lazily on first use and forwards the
 * call. The save methods also pass along the app key looked up from the context. Event and
 * exception saves can then run the report policy check.
 */
package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.config.ControlFlag;
import com.qihoo.sdk.report.internal.LogUtil;

import org.json.JSONObject;

public final class ReportStore {

	public static ReportStorage store;

	/**
	 * StorageFactory is initialized with the context before create builds the store; a second call
	 * replaces store with a new instance.
	 */
	public static void init(final Context context) {
		StorageFactory.init(context);
		store = StorageFactory.create();
	}

	public static boolean isInitialized() {
		return (store != null);
	}

	public static void saveData(Context context, JSONObject obj, long interval,
			QHStatAgent.DataUploadLevel uploadLevel) {

		{
			if (store == null) {
				init(context);
			}

			String appkey = LogUtil.getAppKey(context);
			store.saveData(context, appkey, obj, interval, uploadLevel);
		}
	}

	public static void saveEvent(Context context, JSONObject obj,
			boolean checkPolicy, QHStatAgent.DataUploadLevel uploadLevel) {
		if (store == null) {
			init(context);
		}
		String appkey = LogUtil.getAppKey(context);
		store.save(context, appkey, "event", obj, uploadLevel);
		if (checkPolicy) {
			checkReportPolicy(context);
		}
	}

	public static void saveException(Context context, String exception,
			JSONObject obj) {
		if (store == null) {
			init(context);
		}
		String appkey = LogUtil.getAppKey(context);
		// Exceptions are always stored at upload level L5, with the exception string passed in the
		// key position, and the policy check always follows.
		store.save(context, appkey, "exception", exception, obj,
				QHStatAgent.DataUploadLevel.L5);
		checkReportPolicy(context);
	}

	public static void saveTerminate(Context context, JSONObject obj) {
		if (store == null) {
			init(context);
		}

		String appkey = LogUtil.getAppKey(context);
		// Terminate records use level L5 and, unlike events and exceptions, never trigger the
		// policy check.
		store.save(context, appkey, "terminate", obj,
				QHStatAgent.DataUploadLevel.L5);
	}

	public static void saveWithType(Context context, String type, String key,
			JSONObject obj, QHStatAgent.DataUploadLevel uploadLevel) {
		if (store == null) {
			init(context);
		}
		String appkey = LogUtil.getAppKey(context);
		store.save(context, appkey, type, key, obj, uploadLevel);
	}

	public static void deleteData(Context context, String appkey, String type) {
		if (store == null) {
			init(context);
		}
		store.delete(type);
	}

	public static boolean hasData(Context context) {
		if (store == null) {
			init(context);
		}
		return store.hasData(context);
	}

	public static boolean deleteFirst(Context context) {
		if (store == null) {
			init(context);
		}
		return store.removeFirst();
	}

	public static void setValue(Context context, String key, String value) {
		if (store == null) {
			init(context);
		}
		store.setValue(context, key, value);
	}

	public static void setFlag(Context context, String key, ControlFlag flag) {
		if (store == null) {
			init(context);
		}
		store.setFlag(context, key, flag);

	}

	/**
	 * Only mode 1 acts: it turns the report policy off through LogUtil.setReportPolicy. Errors are
	 * logged and swallowed, so a save never fails because of this check.
	 */
	public static void checkReportPolicy(Context context) {
		try {
			int reportPolicyMode = LogUtil.getReportPolicyMode(context);
			LogUtil.d("QHStore", "getReportPolicyMode="
					+ reportPolicyMode);
			if (reportPolicyMode == 1) {
				LogUtil.setReportPolicy(context, false);
			}
		} catch (Throwable e) {
			LogUtil.e("QHStore", "", e);
		}
	}

}
