package com.zentero.qcoinpay.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.zentero.framework.util.Base64Util;

import java.util.Map;
import java.util.TreeMap;

public class UiUtils {

    /**
     * The request's parameters so far, sorted by name as "k=v&...", AES-encrypted with keyIv (its first 16
     * characters the key, the rest the IV) and Base64-encoded.
     */
    public static String getSecureUrlParams(Context context, Map<String, String> params, String keyIv) throws Exception {
        AesCipher aes = new AesCipher(keyIv.substring(0, 16), keyIv.substring(16), "AES/CBC/PKCS5Padding", 128);
        return Base64Util.encode(aes.encrypt(join(params)));
    }

    /** MD5 of the parameters sorted by name as "k=v&...", followed by keyIv. */
    public static String getSign(Map<String, String> params, String keyIv) {
        return Md5Util.md5(join(params) + keyIv);
    }

    private static String join(Map<String, String> params) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            joined.append(joined.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
        }
        return joined.toString();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static Configuration getConfiguration(Context context) {
        return context.getResources().getConfiguration();
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
