package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.gamecenter.sdk.login.plugin.util.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStoreMinVerUpdaterTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    static void network(Context context, int type) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs a check and gives its thread time to store what the CDN answers. */
    static void check(Context context, SharedPreferences prefs) throws InterruptedException {
        AppStoreMinVerUpdater.getInstance(context).checkUpdate();
        for (int i = 0; i < 60 && !(prefs.contains("appstore_service_min_ver") && prefs.contains("appstore_service_min_ver_ts")); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void minVersionIsFetchedOnWifiAtMostEvery60Days() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("qh_login_plugin", Context.MODE_PRIVATE);

        network(context, ConnectivityManager.TYPE_MOBILE);
        check(context, prefs);
        assertFalse("not on mobile data", prefs.contains("appstore_service_min_ver"));

        network(context, ConnectivityManager.TYPE_WIFI);
        check(context, prefs);
        assertEquals(300, prefs.getInt("appstore_service_min_ver", 0));
        long fetched = Long.parseLong(PrefHelper.getString(context, "appstore_service_min_ver_ts"));
        assertEquals(System.currentTimeMillis(), fetched, 10000);

        String lastFetch = Long.toString(System.currentTimeMillis() - 59 * DAY);
        prefs.edit().remove("appstore_service_min_ver").putString("appstore_service_min_ver_ts", lastFetch).commit();
        check(context, prefs);
        assertFalse("not again within 60 days", prefs.contains("appstore_service_min_ver"));
        assertEquals(lastFetch, PrefHelper.getString(context, "appstore_service_min_ver_ts"));

        prefs.edit().putString("appstore_service_min_ver_ts", Long.toString(System.currentTimeMillis() - 61 * DAY)).commit();
        check(context, prefs);
        assertEquals(300, prefs.getInt("appstore_service_min_ver", 0));
    }
}
