package com.qihoo.antispam.holmes.device.oaid;

import android.content.Context;

import com.nortevan.base.advertising.OaIdClient;
import com.qihoo.antispam.holmes.uploader.ValueWaiter;

import java.util.concurrent.TimeUnit;

/**
 * The device's OAID from the MSA client (OaIdClient), waited for.
 */
public class OaidFetcher implements OaIdClient.AppIdsUpdater {
    private final Context context;
    private final ValueWaiter oaid = new ValueWaiter();

    public OaidFetcher(Context context) {
        this.context = context;
    }

    /** The OAID, or null if none comes within the timeout. */
    public String getOaid(long timeout, TimeUnit unit) throws InterruptedException {
        new OaIdClient(this).getDeviceIds(context);
        return (String) oaid.awaitValue(unit.toMillis(timeout));
    }

    @Override
    public void onIdsAvalid(String... ids) {
        oaid.setValue(ids[0]);
    }
}
