package com.lanbevan.install;

import android.content.Context;

/**
 * 已装了比apk更新的版本时，不降级安装
 */
class SecondaryInstallCheck {
    static boolean check(Context context, String apkPath) {
        int[] versions = PrimaryInstallCheck.versions(context, apkPath);
        return versions != null && versions[0] > versions[1];
    }
}
