package com.lanbevan.patch;

import com.lanbevan.utils.log.SdkLog;

/**
 * 差分补丁库加载：更新服务器给出的补丁库是远程原生代码，这里不加载，
 * 补丁始终未加载，更新下载完整包。
 */
public class PatchLoader {
    private static PatchLoader instance = new PatchLoader();

    public static PatchLoader getInstance() {
        return instance;
    }

    public void loadPatch(String soUrl, String so1Url) {
        SdkLog.log("PATCH: not loaded, " + soUrl + " " + so1Url);
    }

    public boolean isPatchLoaded() {
        return false;
    }
}
