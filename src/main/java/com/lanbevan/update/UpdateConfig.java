package com.lanbevan.update;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanbevan.patch.PatchLoader;

import org.json.JSONObject;

public class UpdateConfig {
    private static UpdateConfig instance = new UpdateConfig();

    private Handler handler = new Handler(Looper.getMainLooper());

    public boolean keepLive;

    public int liveCount;

    String libpatchSoUrl;
    String libpatch1SoUrl;

    public static UpdateConfig getInstance() {
        return instance;
    }

    public boolean parseConfig(JSONObject data) {
        JSONObject config = data.optJSONObject("config");
        if (null != config) {
            keepLive = config.optInt("keepLive", 1) == 1;
            liveCount = config.optInt("liveCount", 5);
            libpatchSoUrl = config.optString("libpatch_so_url");
            libpatch1SoUrl = config.optString("libpatch1_so_url");
        }
        // run on ui thread
        handler.post(new ConfigApplyTask(this));
        return true;
    }

    final void apply() {
        if (keepLive) {
            liveCount = liveCount <= 0 ? 1 : liveCount;
            UpdateUtils.scheduleDailyCheck(liveCount);
        }
        if (!TextUtils.isEmpty(libpatchSoUrl) && !TextUtils.isEmpty(libpatch1SoUrl)) {
            PatchLoader.getInstance().loadPatch(libpatchSoUrl, libpatch1SoUrl);
        }
    }
}
