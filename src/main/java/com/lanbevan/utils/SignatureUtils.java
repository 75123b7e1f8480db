/*
 * Decides whether an installed package carries an allowed signing certificate: it hashes each
 * certificate with MD5, lowercases the hex, and compares it with the caller's list or, when that
 * list is null, with the two built-in entries.
 */
package com.lanbevan.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class SignatureUtils {
	private static String tag = "AndroidPermissionUtils";
	private static final ArrayList trustedSignatures = new ArrayList();

	static {
		trustedSignatures.add("3093DC0F7CE2079D807D78A798231E9B".toLowerCase());
		trustedSignatures.add("CA45263BC938DA16EF1B069C95E61BA2".toLowerCase());
	}

	/**
	 * 检查一个已安装应用是否带有信任列表内的签名
	 * 
	 * @param packageName
	 *            要检查的已安装应用的包名
	 * @param whiteListSigs
	 *            签名MD5白名单，为null时使用内置的信任列表
	 * @return
	 */
	public static boolean hasTrustedSignature(String packageName,
			List whiteListSigs) {
		PackageInfo packageInfo;
		String localSignature;
		try {
			packageInfo = AppContext.getAppContext()
					.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (packageInfo != null && packageInfo.signatures != null) {
				for (int i = 0; i < packageInfo.signatures.length; i++) {
					localSignature = Md5Utils.md5Bytes(
							packageInfo.signatures[i].toByteArray())
							.toLowerCase();
					// A non-null list replaces the built-in entries entirely, so an empty list
					// never matches; its entries must be lowercase to compare equal.
					if (whiteListSigs != null) {
						if (whiteListSigs.contains(localSignature)) {
							return true;
						}
					} else {
						if (trustedSignatures.contains(localSignature)) {
							return true;
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed ends here and yields false.
			if (Logger.isDebug()) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
