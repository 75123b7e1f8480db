/*
 * Stores millisecond timestamps and day numbers in preferences under caller-given keys, usually
 * TimeCacheKey names, and checks elapsed seconds or the calendar day against them.
 */
package com.qihoo.qpush.report.session;

import android.content.Context;

import java.util.Calendar;

/**
 * 时间缓存工具类
 * 
 */
public class TimeCache {
	/**
	 * 检查时间间隔是否超出，间隔以秒为单位
	 */
	public static boolean isIntervalElapsed(Context context, String key, long interval){
		long lastTime = Preferences.getLong(context, key, 0L);
		long currTime = System.currentTimeMillis();
		// Stored milliseconds become whole seconds before comparing: last 10:00:00 and now
		// 10:30:00 give 1800, below an interval of 3600. A key never recorded reads as 0, so the
		// check passes.
		long diff = (currTime - lastTime)/1000;
		Log2.log("TimeCache","checkInterval:" + key + "," + diff + "-" + interval);
		if(diff >= interval){
			return true;
		}
		return false;	
	}

	/**
	 * 记录系统当前时间，以ms为单位
	 */
	public static void recordTime(Context context, String key){
		Preferences.putLong(context, key, System.currentTimeMillis());		
	}
	
	/**
	 * 检查记录的日期和当前日期是否是同一天
	 */
	public static boolean isSameDate(Context context, String key){
		long logDate = Preferences.getLong(context, key, 0L);
		Calendar calend = Calendar.getInstance();
		// Only the day of the year (1 to 366) is stored and compared; the default 0 never matches,
		// so an unrecorded key reports a different day.
		long currentDate = calend.get(Calendar.DAY_OF_YEAR);
		Log2.log("TimeCache","checkDateIsSame:" + key + "," + currentDate + "-" + logDate);
		if(currentDate == logDate ){
			return true;
		}
		
		return false;
	}

	/**
	 * 记录当前日期
	 */
	public static void recordDate(Context context, String key){
		Calendar calend = Calendar.getInstance();
		long currentDate = calend.get(Calendar.DAY_OF_YEAR);
		Log2.log("TimeCache","setCurrentDate:" + key + "," + currentDate);
		Preferences.putLong(context, key, currentDate);
	}

	/**
	 * 缓存记录关键字
	 * TodayNumber:				当日会话计数所用日期
	 * ControlUpdateTime:       控制策略下载时间
	 */
	public static enum TimeCacheKey{
		SurvivalSendTime,SurvivalSendDate,SurvivalSaveDate,LastSendDate,LastSendTime,
		TodayNumber,ControlUpdateTime,StartDate,TodayExceptionDate
	}

}
