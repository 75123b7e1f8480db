/*
 * Throttles update prompts: it returns true and records the current time only when more than the
 * given interval has passed since the stored time, which defaults to 0 so the first call passes.
 */
package com.lanbevan.updatesdk.tip;

import com.lanbevan.utils.PrefsUtils;

import java.util.Calendar;

/**
 * 对是否显示升级提示时进行时间间隔的判定 
 */
public class TipTimeUtils {

	public static boolean shouldShowTip(long tipIntervalMillis) {
		long lastUpdateTime = (Long) PrefsUtils.get(
				"last_tip_update_time", 0l);//取出上次升级提示时间
		Calendar cal = Calendar.getInstance();
		long curTime = cal.getTimeInMillis();
		if (curTime - lastUpdateTime > tipIntervalMillis) {
			PrefsUtils.put("last_tip_update_time",
					curTime);
			return true;
		}
		return false;
	}

}
