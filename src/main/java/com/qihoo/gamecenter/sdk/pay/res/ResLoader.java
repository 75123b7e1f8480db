package com.qihoo.gamecenter.sdk.pay.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

/**
 * 按 GSR 的资源号取图片：资源号对应的 GSR 字段名就是应用里的 drawable 名；没有这个资源号时为 null
 */
public class ResLoader {

	private static ResLoader instance;

	private final Context context;

	private ResLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ResLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ResLoader(context);
		}
		return instance;
	}

	public Drawable getDrawable(int id) {
		try {
			for (Field field : GSR.class.getFields()) {
				if (field.getInt(null) == id) {
					int resId = context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName());
					return resId == 0 ? null : context.getResources().getDrawable(resId, null);
				}
			}
		} catch (Exception e) {
			app.net.LogUtils2.error("ResLoader", e);
		}
		return null;
	}
}
