package com.lanbevan.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean chmod(File file, String mode) {
        try {
            return Runtime.getRuntime().exec(new String[]{"chmod", mode, file.getAbsolutePath()}).waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
