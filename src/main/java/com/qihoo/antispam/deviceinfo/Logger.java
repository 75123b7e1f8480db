/*
 * Writes level-filtered messages to the Android log under the "holmes" tag. debug, info, warn and
 * error map to levels 1 to 4 and go through log, which drops levels below logLevel and formats
 * with String.format. logLong works separately: it prints only when logLevel is 1, in chunks at
 * error priority.
 */
package com.qihoo.antispam.deviceinfo;

import android.text.TextUtils;
import android.util.Log;

public class Logger
{
	/**
	 * volatile, so a level set on one thread is seen by logging on others. The default of 1 lets
	 * every level through.
	 */
	public static volatile int logLevel = 1;

	// levels: 1 debug, 2 info, 3 warn, 4 error
	private static void log(int level, Throwable e, String fmt, Object... args)
	{
		if (level < logLevel) {
			return;
		}
		// A null fmt gives an empty message, so error(e, null) logs just the throwable.
		String msg = fmt == null ? "" : String.format(fmt, args);
		// Levels outside 1 to 4 print nothing.
		switch (level) {
		case 1:
			if (null == e)
				Log.d("holmes", msg);
			else
				Log.d("holmes", msg, e);
			break;
		case 2:	if (null == e)
							Log.i("holmes", msg);
						else
							Log.i("holmes", msg, e);
						break;
		case 3:	
						if (null == e)
						Log.w("holmes", msg);
					else
						Log.w("holmes", msg, e);
						break;
		case 4:
			if (null == e)
				Log.e("holmes", msg);
			else
				Log.e("holmes", msg, e);
			break;
		}
	}

	public static void debug(Throwable e, String fmt, Object... args)
	{
		log(1, e, fmt, args);
	}

	public static void info(Throwable e, String fmt, Object... args)
	{
		log(2, e, fmt, args);
	}

	public static void warn(Throwable e, String fmt, Object... args)
	{
		log(3, e, fmt, args);
	}

	public static void error(Throwable e, String fmt, Object... args)
	{
		log(4, e, fmt, args);
	}

	private static int MAX_LOG_LEN = 3072;

	/**
	 * Splits long text into MAX_LOG_LEN pieces. For example, 7000 chars print as 3072, 3072 and
	 * 856.
	 */
	public static void logLong(Throwable e, String logContent) {
		if (TextUtils.isEmpty(logContent)) {
			return;
		}

		if(1 == logLevel) {
			if (logContent.length() <= MAX_LOG_LEN) {
					Log.e("holmes", logContent);
			} else {
				while (logContent.length() > MAX_LOG_LEN) {
					String logContentCut = logContent.substring(0, MAX_LOG_LEN);
					logContent = logContent.substring(MAX_LOG_LEN);
						Log.e("holmes", logContentCut);
				}

					Log.e("holmes", logContent);
			}
		}
	}
}
