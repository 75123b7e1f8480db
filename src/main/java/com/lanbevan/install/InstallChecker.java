package com.lanbevan.install;

import android.content.Context;

import com.lanbevan.download.clean.DownloadTask;
import com.lanbevan.utils.ApkUtils;

public class InstallChecker {
    public static boolean isInstalled(Context context, DownloadTask info) {
        if(PrimaryInstallCheck.check(context, info.savePath)) {
            return true;
        }
        if(info.installType == 1) {
            return false;
        }
        if(SecondaryInstallCheck.check(context, info.savePath)) {
            return true;
        }
        return ApkUtils.install(context, info.savePath);
    }
}
