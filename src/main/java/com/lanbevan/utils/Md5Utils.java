package com.lanbevan.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    public static String md5(String text) {
        return com.qihoo.antispam.deviceinfo.Md5Utils.md5(text);
    }

    public static String md5Bytes(byte[] bytes) {
        try {
            return com.qihoo.antispam.deviceinfo.Md5Utils.toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return "";
        }
    }

    /** 文件的md5，读不到时为"" */
    public static String md5File(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md.update(buffer, 0, n);
            }
            return com.qihoo.antispam.deviceinfo.Md5Utils.toHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /** 已安装应用apk的md5 */
    public static String getApkMd5(Context context, String packageName) {
        try {
            return md5File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
        } catch (Exception e) {
            return "";
        }
    }
}
