package com.qihoo.gamecenter.sdk.support.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.net.LogUtils2;

/**
 * 位置：把已开启的定位源中最近一次的位置填入 location；没有位置或没有权限时不动它（provider 仍为空）
 */
public class LocationUtils {

	public static void updateLocation(Context context, Location location) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					location.set(last);
					return;
				}
			}
		} catch (SecurityException e) {
			LogUtils2.error("LocationUtils", e);
		}
	}
}
