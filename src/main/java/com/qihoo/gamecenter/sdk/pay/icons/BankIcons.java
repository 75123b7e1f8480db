/*
 * Resolves a bank code to its icon drawable. It finds the resource id through reflection on a GSR
 * field named after the code, and falls back to the default bank icon when no such field exists.
 */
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
		// Only codes made entirely of ASCII letters are looked up; any other code returns null
		// with no fallback.
		if (Pattern.compile("[a-zA-Z]*").matcher(bankCode).matches()) {
			ResLoader res = ResLoader.getInstance(context);
			if (res != null) {
				drawable = res.getDrawable(getIconResId(bankCode));
				if (drawable == null) {
					// fallback icon resource id
					drawable = res.getDrawable(GSR.bank_icon_default);
				}
			}
		}
		return drawable;
	}

	public static int getIconResId(String bankCode) {
		try {
			String code = bankCode.trim().toLowerCase();
			Field field = GSR.class.getField("bank_icon_" + code);

			// The field is static, so the object passed to getInt is ignored; for example, " Xyz "
			// resolves the field bank_icon_xyz.
			return field.getInt(field);

		} catch (Exception e) {
			return GSR.bank_icon_default;
		}
	}

}
