/*
 * Reads this app's package name and version name, and the signing certificates of a named package,
 * through PackageManager.
 */
package com.qihoo.antispam.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

public class PackageUtils
{
    public static String getPackageName(Context context)
	{
		return context.getApplicationInfo().packageName;
	}

    /**
     * NameNotFoundException propagates to the caller.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(),0);

        return packageInfo.versionName;
    }

	/**
	 * Returns null for a null or empty name, an uninstalled package or a null PackageInfo.
	 * GET_SIGNATURES is needed for the signatures field to be filled.
	 */
	public static Signature[] getSignatures(Context context, String pkgName)
	{
		if (TextUtils.isEmpty(pkgName)) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		Signature[] s = null;
		try {
			packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			if (packageInfo == null) {
				return null;
			} else {
				s = packageInfo.signatures;
				return s;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
