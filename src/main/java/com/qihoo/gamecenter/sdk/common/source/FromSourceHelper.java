package com.qihoo.gamecenter.sdk.common.source;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.AppInfoUtils;

/**
 * SDK 的来源（from）：应用的渠道
 */
public class FromSourceHelper {

	public static String getFrom(Context context) {
		return AppInfoUtils.getChannel(context);
	}
}
