package com.nortevan.base.advertising;

import android.content.Context;

/**
 * 移动安全联盟（MSA）OAID，结果交给 {@link AppIdsUpdater}（ids[0] 为 OAID）
 */
public class OaIdClient {
    private final AppIdsUpdater appIdsUpdater;

    public OaIdClient(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        // 本构建不带 MSA SDK 的标识接口：没有 OAID
        appIdsUpdater.onIdsAvalid("");
    }

    public interface AppIdsUpdater {
        void onIdsAvalid(String... ids);
    }
}
