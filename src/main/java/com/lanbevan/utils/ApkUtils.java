/*
 * Launches installation of an APK file and answers package questions: installed state, version
 * code, label, system-app status and whether an archive parses. installForResult checks the file,
 * opens its permissions when it sits in the app's data directory, then tries installers in turn:
 * the built-in package installer by explicit component, then a plain ACTION_VIEW intent, then each
 * other system app that resolves that intent. startInstaller is the single launch point and turns
 * any launch error into false, which drives the fallbacks.
 */
package com.lanbevan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lanbevan.utils.log.SdkLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用工具类
 * 
 */
public class ApkUtils {

	static String tag = "ApkUtils";

	/**
	 * 尝试安装私有目录下的apk文件
	 * 
	 * @param context
	 * @param apkFilePath
	 */
	public static boolean install(Context context, String apkFilePath) {
		// Request code 0 only matters when the context is an Activity, since only then
		// startActivityForResult is used.
		return installForResult(context, apkFilePath, 0);
	}

	/**
	 * 尝试安装私有目录下的apk文件
	 * 
	 * @param context
	 * @param apkFilePath
	 * @param requestCode
	 *            调用StartActivityForResult的requestCode
	 * @return
	 */
	public static boolean installForResult(Context context, String apkFilePath,
			int requestCode) {
		Logger.debug(tag, "install " + apkFilePath);
		SdkLog.log("INSTALL: apkFilePath = " + apkFilePath);

		// 检查apk文件是否存在
		boolean pathFileExist = FileUtils.exists(apkFilePath);
		if (!pathFileExist) {
			SdkLog.log("INSTALL: apkFilePath pathFileExist = false");
			SdkLog.logError(10012);
			return false;
		}

		// 私有目录下的apk文件需要修改权限，安装器才能读取
		File file = new File(apkFilePath);
		if (file.getAbsolutePath().startsWith(
						PathUtils.getDataDir(context))) {
			// Without this, a file in the private data directory is not readable by the installer
			// process; 755 grants read access to other users.
			FileUtils.chmod(file, "755");
		}

		// 检查apk文件可解析
		boolean valid = ApkUtils.isValidApk(apkFilePath);
		// An unparseable APK is logged and reported, but installation still goes ahead.
		if (!valid) {
			SdkLog.log("INSTALL: apkFilePath is invalid apk");
			SdkLog.logError(10015);
			ReportUtils.report(false, "ApkUtils install error" + apkFilePath);
		}

		// 优先尝试系统内建安装器
		String packageName = "com.android.packageinstaller";
		String className = "com.android.packageinstaller.PackageInstallerActivity";
		int flags = 0;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + apkFilePath);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		if (context instanceof Activity) {
			// A non-Activity context has no task to start an activity into, so
			// FLAG_ACTIVITY_NEW_TASK is added only in that case.
			flags = Intent.FLAG_ACTIVITY_NO_ANIMATION;
		} else {
			flags = Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION;
		}
		intent.setFlags(flags);
		intent.setClassName(packageName, className);

		// 尝试逐一查找并启动适当的安装器
		boolean ok = startInstaller(context, intent, requestCode);
		if (!ok) {
			// 只能用ACTION_VIEW Intent启动跳转
			intent.setComponent(null);
			ok = startInstaller(context, intent, requestCode);
			if (!ok) {
				// 匹配ACTION_VIEW的所有activity
				HashMap<String, String> installers = queryInstallers(context, intent);
				for (Map.Entry entry : installers.entrySet()) {
					if (entry != null) {
						String key = (String) entry.getKey();
						String value = (String) entry.getValue();
						if (!TextUtils.isEmpty(key)
								&& !TextUtils.isEmpty(value)
								&& !key.equalsIgnoreCase(packageName)) {
							PackageInfo info = getPackageInfo(context, key);
							if (info != null
									&& isSystemApp(info.applicationInfo)) {
								intent.setClassName(key, value);
								// 尝试启动每一个系统Installer
								if (startInstaller(context, intent, requestCode)) {
									return true;
								}
							}
						}
					}
				}

				return false;
			}
		}
		return ok;
	}

	/**
	 * 尝试启动一个Intent
	 * 
	 * @param context
	 *            上下文，是Activity时使用startActivityForResult
	 * @param intent
	 *            要被启动的Intent
	 * @param requestCode
	 *            用于startActivityForResult的requestCode
	 * @return
	 */
	private static boolean startInstaller(Context context, Intent intent,
			int requestCode) {
		boolean result = false;
		try {
			// Only an Activity can deliver a result, so requestCode is ignored for other contexts.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
			result = true;
		} catch (Throwable e) {
			// Errors such as an unresolvable component are turned into false so the caller moves
			// on to the next fallback.
			SdkLog.log("INSTALL: startInstallerActivity exception = "
					+ e.toString());
			SdkLog.logError(10016);
		}
		return result;
	}

	/**
	 * 筛选出可以响应该Intent的activity，同一包名只保留一个。
	 * 
	 * @param context
	 * @param intent
	 * @return key=packageName, value=className
	 */
	private static HashMap<String, String> queryInstallers(Context context,
			Intent intent) {
		PackageManager pm;
		HashMap<String, String> result = new HashMap<String, String>();
		pm = context.getPackageManager();
		if (pm != null) {
			List<ResolveInfo> menuList;
			try {
				menuList = null;
				// 找出所有满足intent要求的activity
				menuList = pm.queryIntentActivities(intent, 0);
				if (menuList != null) {
					ResolveInfo localInfo;
					int i;
					for (i = 0; i < menuList.size(); i++) {
						localInfo = menuList.get(i);
						if (localInfo != null && localInfo.activityInfo != null
								&& !TextUtils.isEmpty(localInfo.activityInfo.packageName)
								&& !TextUtils.isEmpty(localInfo.activityInfo.name)) {
							// put overwrites, so when one package has several matching activities
							// the last one listed is kept.
							result.put(localInfo.activityInfo.packageName,
									localInfo.activityInfo.name);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 检查应用是否是系统应用
	 * @param info ApplicationInfo
	 * @return
	 */
	public static boolean isSystemApp(ApplicationInfo info) {
		boolean isSystem = false;
		if (info != null) {
			// 是系统软件，且安装路径不在/data/app下
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0 && !info.publicSourceDir.startsWith("data/app") &&
					!info.publicSourceDir.startsWith("/data/app")) {
				// Example: a preinstalled app under /system/app counts, while a system-flagged app
				// whose publicSourceDir starts with /data/app, or data/app without the slash, does
				// not.
				isSystem = true;
			}
		}
		return isSystem;
	}

	/**
	 * get the name of app from packageName
	 * @param context Context
	 * @param packageName targetApp's packageName
	 * @return the name of the target App
	 */
	public static String getAppName(Context context, String packageName) {
		// Starting from packageName means a package that is not installed returns its own package
		// name; only a null ApplicationInfo yields "".
		CharSequence name = packageName;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info;
		try {
			info = pm.getApplicationInfo(packageName, 0);
			if (info != null) {
				name = pm.getApplicationLabel(info);
			} else {
				name = null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name != null ? name.toString() : "";
	}

	/**
	 * 检查软件包是否安装
	 * @param context 应用上下文
	 * @param packageName 要检查的软件包的packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context,
			String packageName) {
		return getPackageInfoWithFlags(context, packageName, 0) != null;
	}

	/**
	 * 获取指定软件的PackageInfo.
	 * 
	 * @param context
	 *            应用上下文
	 * @param packageName
	 *            要检查的软件包的packageName
	 */
	public static PackageInfo getPackageInfo(Context context,
			String packageName) {
		return getPackageInfoWithFlags(context, packageName, 0);
	}

	/**
	 * 获取某个特定packageName的PackageInfo
	 *
	 * @param context
	 *            应用上下文
	 * @param packageName
	 *            软件包的packageName
	 * @param flags
	 *            特定的Flag
	 */
	public static PackageInfo getPackageInfoWithFlags(
			Context context, String packageName, int flags) {
		PackageInfo pi = null;
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				// A missing package throws NameNotFoundException, swallowed so callers get null;
				// isPackageInstalled relies on that.
				pi = pm.getPackageInfo(packageName, flags);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return pi;
	}

	/**
	 * 检查apk是否是有效的安装包
	 * 
	 * @param pathFile
	 * @return
	 */
	public static boolean isValidApk(String pathFile) {
		boolean valid = false;
		try {
			PackageManager pm = null;

			if (FileUtils.exists(pathFile)) {
				pm = AppContext.getAppContext()
						.getPackageManager();
				// getPackageArchiveInfo returns null for a file it cannot parse, which makes the
				// result false; any exception also gives false.
				PackageInfo pkg = pm.getPackageArchiveInfo(pathFile,
						PackageManager.GET_CONFIGURATIONS);
				if (pkg != null) {
					valid = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return valid;
	}

	/**
	 * 获取指定packageName的已安装应用的版本号
	 * 
	 * @param packageName
	 *            要获取版本号的软件包packageName
	 * @return
	 */
	public static int getVersionCode(String packageName) {
		// Stays -1 when the package is not installed or the lookup throws, since
		// NameNotFoundException is caught with the other exceptions.
		int ver = -1;
		try {
			PackageManager pm = null;
			pm = AppContext.getAppContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if (pi != null) {
				ver = pi.versionCode;
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		return ver;
	}

	public static boolean containsValue(String src, String target) {
		// Each piece from SplitUtils is compared to target ignoring case; a null or empty split
		// result gives false.
		String[] bundles = splitString(src);
		if (bundles != null && bundles.length > 0) {
			for (String bundle : bundles) {
				if (bundle != null && bundle.equalsIgnoreCase(target)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String[] splitString(String src) {
		return SplitUtils.split(src);
	}
}
