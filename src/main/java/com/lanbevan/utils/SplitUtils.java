package com.lanbevan.utils;

import android.text.TextUtils;

public class SplitUtils {
    /** 逗号分隔的列表 */
    public static String[] split(String src) {
        return TextUtils.isEmpty(src) ? null : src.split(",");
    }
}
