package com.unicom.sdklibrary;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The test device's cellular side, for the example and the tests (use with @Config(shadows = Cellular.class)): a
 * ready SIM with mobile data on, the app's package named for its uid, and the cellular Network that WuVerification
 * requests, which opens its connections over this machine's network (so it reaches the stand-in server).
 */
@Implements(Network.class)
public class Cellular extends ShadowNetwork {

    @Implementation
    protected URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setNameForUid(Binder.getCallingUid(), app.getPackageName());
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setDataEnabled(true);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
    }

    /** A listener whose get() waits for its result, handing each cellular network request a Network meanwhile. */
    public static class Answer implements ResultListener {
        private volatile String json;

        @Override
        public void callBack(String json) {
            this.json = json;
        }

        public String get() throws InterruptedException {
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            for (int i = 0; json == null && i < 200; i++) {
                for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
                    connectivity.unregisterNetworkCallback(callback);
                    callback.onAvailable(ShadowNetwork.newInstance(100));
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            return json;
        }
    }
}
