package com.qihoo.gamecenter.sdk.pay.icons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qihoo.gamecenter.sdk.pay.res.GSR;
import com.qihoo.gamecenter.sdk.pay.res.ResLoader;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class BankIcons {

	public static Drawable getIcon(Context context, String bankCode) {
		Drawable drawable = null;
		if (Pattern.compile("[a-zA-Z]*").matcher(bankCode).matches()) {
			ResLoader res = ResLoader.getInstance(context);
			if (res != null) {
				drawable = res.getDrawable(getIconResId(bankCode));
				if (drawable == null) {
					// fallback icon resource id
					drawable = res.getDrawable(1073741831);
				}
			}
		}
		return drawable;
	}

	public static int getIconResId(String bankCode) {
		try {
			String code = bankCode.trim().toLowerCase();
			Class<GSR> cls = GSR.class;
			Field field = cls.getField("bank_icon_" + code);

			return Integer.valueOf(field.getInt(field));

		} catch (Exception e) {
			return 1073741831;
		}
	}

}
