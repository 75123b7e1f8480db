package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.internal.FileUtil;
import com.qihoo.sdk.report.internal.LogUtil;

public final class StorageFactory {
	private static String path;
	private static ReportStorage storage;

	public static synchronized void init(Context context) {
		if (path == null) {
			path = FileUtil.getDataDir(context) + "QHA_REPORT_" + LogUtil.getAppKey(context);
		}
	}

	public static synchronized ReportStorage create() {
		if (storage == null) {
			storage = new ReportStorage(path);
		}
		return storage;
	}
}
