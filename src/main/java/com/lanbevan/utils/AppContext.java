/*
 * Holds the process-wide Context used by the utilities: setAppContext installs it, and
 * getAppContext falls back to ContextManager.getApplicationContext when nothing was set.
 */
package com.lanbevan.utils;

import android.content.Context;

import com.nortevan.base.context.ContextManager;

/**
 * Application context
 */
public class AppContext {
	private static Context appContext = null;

	/***
	 * 初始化Application context
	 * @param context
	 */
	public static void setAppContext(Context context) {
		synchronized (AppContext.class) {
			appContext = context;
		}
	}

	/**
	 * 获取Application context，未初始化时从ContextProvider获取
	 */
	public static Context getAppContext() {
		if (appContext != null) {
			return appContext;
		}
		// Re-checking inside the lock keeps two threads from both fetching the fallback.
		synchronized (AppContext.class) {
			if (appContext == null) {
				appContext = ContextManager.getApplicationContext();
			}
		}
		return appContext;
	}

}
