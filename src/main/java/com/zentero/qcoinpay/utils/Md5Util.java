package com.zentero.qcoinpay.utils;

import com.qihoo.antispam.deviceinfo.Md5Utils;

public class Md5Util {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        return Md5Utils.md5(text);
    }
}
