/*
 * Keeps one 0/1 flag for each entry of SwitchConfig.permissions in a static array shared by all
 * callers. init must run first, because it stores the Context used for permission checks and
 * clears the flags. getEnabledIndexes compares current permission grants with the flags and
 * returns only the permissions that were newly granted. parseFlags overwrites flags from a
 * comma-separated server string, and toFlagString writes them back in the same format.
 */
package com.qihoo.antispam.holmes.core;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.antispam.deviceinfo.PermissionUtils;
import com.qihoo.antispam.holmes.config.SwitchConfig;

import java.util.ArrayList;

/**
 * @description: 模块开关状态缓存
 */

public class SwitchState {
    /**
     * Index i matches SwitchConfig.permissions[i]; 1 means the permission is on and already
     * reported, 0 means off. The size is fixed when the class loads.
     */
    static int[] flags = new int[SwitchConfig.permissions.length];
    // 默认是关闭的
    private static boolean initialized;
    private static Context context;

    public static void init(Context context) {
        // Later calls are ignored, so the first Context is kept and existing flags are not cleared
        // again.
        if (initialized) {
            return;
        }
        SwitchState.context = context;
        // 初始化缓存列表
        for (int i = 0; i < flags.length; i++) {
            // This also wipes any flags that parseFlags wrote before init ran.
            flags[i] = 0;
        }
        initialized = true;
    }

    /**
     * 按权限检测模块开关状态
     *
     * @return 新开启权限列表的索引
     */
    public static ArrayList getEnabledIndexes() {
        ArrayList enabledIndexes = new ArrayList();
        for (int i = 0; i < flags.length; i++) {
            boolean hasPermission = PermissionUtils.hasPermission(context, SwitchConfig.permissions[i]);
            // An index is reported only on a 0 to 1 change. For example, flags {0,1} with both
            // permissions granted return [0] and become {1,1}, and the next call returns an empty
            // list.
            if (hasPermission && 1 != flags[i]) {
                flags[i] = 1;
                enabledIndexes.add(i);
            } else if (!hasPermission) {
                // Clearing a revoked permission means granting it again is reported again.
                flags[i] = 0;
            }
        }
        return enabledIndexes;
    }

    /**
     * 通过服务器返回的开关flags字符串，全量更新缓存flags。
     */
    public static void parseFlags(String flagsStr) {
        if (TextUtils.isEmpty(flagsStr)) {
            return;
        }
        // Entries past flags.length are ignored, and a shorter string leaves the trailing flags
        // unchanged.
        String[] split = flagsStr.split(",");
        for (int i = 0; i < split.length; i++) {
            if (i >= flags.length) {
                return;
            }
            // Only "0", case-insensitive, clears a flag; any other text such as "", "2" or " 0"
            // sets it. For example, "1,,0" gives {1,1,0}.
            flags[i] = split[i].equalsIgnoreCase("0") ? 0 : 1;
        }
    }

    public static String toFlagString() {
        StringBuilder flagsStr = new StringBuilder();
        for (int i = 0; i < flags.length; i++) {
            flagsStr.append(flags[i]);
            // A separator goes only between values, so {1,0,1} gives "1,0,1" and an empty array
            // gives "".
            if (i + 1 < flags.length) {
                flagsStr.append(",");
            }
        }
        return flagsStr.toString();
    }
}
