package com.nortevan.base.advertising;

import android.content.Context;

import com.nortevan.base.utils.MetaData;

import java.util.HashMap;

/**
 * 渠道归因信息：20001 aid，20002 oid，20003 cid（来自 meta-data GOAT_AID、GOAT_OID、GOAT_CID）
 */
public class ChannelInfo {
    private static final HashMap<Integer, String> INFO = new HashMap<>();

    public static void init(Context context) {
        MetaData md = MetaData.getInstance(context);
        INFO.put(20001, md.getValue("GOAT_AID"));
        INFO.put(20002, md.getValue("GOAT_OID"));
        INFO.put(20003, md.getValue("GOAT_CID"));
    }

    public static String get(int key) {
        return INFO.get(key);
    }
}
