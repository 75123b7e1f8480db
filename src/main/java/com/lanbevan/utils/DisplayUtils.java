/*
 * Converts dp to pixels using display metrics read once from the application resources and cached
 * statically, so later density changes are not picked up.
 */
package com.lanbevan.utils;

import android.util.DisplayMetrics;

/**
 * 计算屏幕参数的工具类
 */
public class DisplayUtils {
	public static DisplayMetrics displayMetrics;

	/**
	 * dp 转化为 px
	 * @param dipValue
	 * @return
	 */
	public static int dpToPx(float dipValue) {
		final float scale = getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 10.3 dp at density 2.0 is 20.6 + 0.5 =
		// 21.1, giving 21 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 获得屏幕的像素参数
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics() {
		if (displayMetrics == null) {
			displayMetrics = AppContext.getAppContext()
					.getResources().getDisplayMetrics();
		}
		return displayMetrics;
	}
}
