package com.lanbevan.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanbevan.utils.ApkUtils;
import com.lanbevan.utils.AppContext;
import com.lanbevan.utils.DeviceUtils;
import com.lanbevan.utils.FileUtils;
import com.lanbevan.utils.Logger;
import com.lanbevan.utils.Md5Utils;
import com.lanbevan.utils.PackageChecker;
import com.lanbevan.utils.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateUtils {
    static Handler handler = new Handler(Looper.getMainLooper());
    public static List startedPackages = new ArrayList();

    public static String buildUpdateUrl(Context context, String packageName) {
        String baseUrl = getBaseUrl();
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append("package=").append(packageName);
        int versionCode = DeviceUtils.getAppVersionCode(context, packageName);
        builder.append("&version=").append(versionCode);
        builder.append("&apk_version=").append(versionCode);
        builder.append("&os=").append(android.os.Build.VERSION.SDK_INT);
        if (shouldAttachMd5(context, packageName)) {
            builder.append("&md5=").append(Md5Utils.getApkMd5(context, packageName));
        }
        builder.append("&m=").append(DeviceUtils.getImeiMd5(context));
        builder.append("&m2=").append(DeviceUtils.getDeviceId2(context));
        builder.append("&sdk_version=").append("5.0.15_gs");
        builder.append("&pst=").append(2001);
        builder.append("&src=shouyou");
        // 如果装了市场，拿市场版本
        if (ApkUtils.isPackageInstalled(AppContext.getAppContext(), "com.qihoo.appstore")) {
            ApkUtils.getVersionCode("com.qihoo.appstore");
            PackageInfo packageInfo = ApkUtils.getPackageInfo(context, "com.qihoo.appstore");
            String storeVersionName = "";
            if(packageInfo != null) {
                storeVersionName = packageInfo.versionName;
            }
            builder.append("&v=").append(storeVersionName);
            if(!PackageChecker.isPresent("com.qihoo.daemon")) {
                builder.append("&zs=").append(1);
            } else {
                builder.append("&zs=").append(2);
            }
        } else {
            builder.append("&zs=").append(0);
        }
        Logger.isDebug();
        return builder.toString();
    }

    private static boolean shouldAttachMd5(Context context, String packageName) {
        if (null != context && !TextUtils.isEmpty(packageName)) {
            try {
                String path = context.getPackageManager().getApplicationInfo(packageName, 0).publicSourceDir;
                if (!TextUtils.isEmpty(path) && new File(path).exists() && FileUtils.getFileSize(path) >= 734003200L) {
                    return false;
                }
            } catch (Throwable e) {
            }
        }
        return true;
    }

    /**
     * 通知（或调起）应用市场，执行更新
     */
    public static int startAppStoreUpdate(Context context, String packageName, boolean autoDownload) {
        try {
            if(!((Boolean) PrefsUtils.get("pref_key_is_appstore_signature_correct", false))) {  // 市场签名不对
                return -4;
            } else if (TextUtils.isEmpty(packageName)) {
                return -1;
            } else if (!ApkUtils.isPackageInstalled(context, "com.qihoo.appstore")) {
                return -2;
            } else {
                PackageManager manager = context.getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage("com.qihoo.appstore");
                intent.putExtra("from_out_side_start_type", 1303);
                intent.putExtra("startype", 1303);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isAppStoreOutdated(context)) {
                    intent.putExtra("activityKey", "appInfo");
                    intent.putExtra("search_content", packageName);
                    intent.putExtra("exit_directly", true);
                    context.startActivity(intent);

                    startedPackages.add(packageName);


                    return 0;
                }
                intent.putExtra("start_activity_index", 30);
                intent.putExtra("from_out_side", packageName);
                intent.putExtra("pkg_name", packageName);
                intent.putExtra("auto_download", autoDownload);

                intent.putExtra("exit_directly", true);
                context.startActivity(intent);

                startedPackages.add(packageName);

                return 0;
            }
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Log.e("UpdateUtils", "startAppStoreToUpdate fail", e);
            }
            return -3;
        }
    }

    private static boolean isAppStoreOutdated(Context context) {
        PackageManager manager = context.getPackageManager();
        boolean isOutdated = true;
        try {
            PackageInfo info = manager.getPackageInfo("com.qihoo.appstore", 0);
            isOutdated = info.versionCode < 199801;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isOutdated;
    }

    static int dailyCount = -1;
    private static Runnable scheduledTask = new ScheduleTask();

    public static void scheduleDailyCheck(int thisCount) {
        handler.removeCallbacks(scheduledTask);
        if(dailyCount != thisCount) {
            dailyCount = thisCount;
        }
        long interval = 86400000 / dailyCount;

        handler.postDelayed(scheduledTask, interval);
    }

    public static void startDaemonService(Context context, int startType) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.qihoo.appstore.ACTION_DAEMON_CORE_SERVICE");
            intent.setPackage("com.qihoo.appstore");
            intent.putExtra("startType", startType);
            intent.putExtra("start_type_app_package_name", context.getPackageName());
            context.startService(intent);
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    private static String getBaseUrl() {
        return "https://upgrade-server.example/index/upgrade?";
    }
}
