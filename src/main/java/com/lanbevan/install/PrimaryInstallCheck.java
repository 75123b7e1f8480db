package com.lanbevan.install;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lanbevan.utils.ApkUtils;

/**
 * apk里的这个版本已经装上时，不用再安装
 */
class PrimaryInstallCheck {
    static boolean check(Context context, String apkPath) {
        int[] versions = versions(context, apkPath);
        return versions != null && versions[0] == versions[1];
    }

    /**
     * @return {已安装的版本号, apk的版本号}；apk无法解析或其包未安装时为null
     */
    static int[] versions(Context context, String apkPath) {
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        PackageInfo installed = archive == null ? null : ApkUtils.getPackageInfo(context, archive.packageName);
        return installed == null ? null : new int[]{installed.versionCode, archive.versionCode};
    }
}
