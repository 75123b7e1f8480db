package com.qihoo.gamecenter.sdk.common.isp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarrierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowTelephonyManager phone;

    /** A ready China Telecom SIM with mobile data on. */
    public static ShadowTelephonyManager telecomSim(Application app) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager phone = shadowOf(telephony);
        phone.setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        phone.setSimOperator("46011");
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setDataEnabled(true);
        return phone;
    }

    @Before
    public void sim() {
        phone = telecomSim(app);
    }

    /** The answer of CtAccountManager.login: "ok|number|errorMsg". */
    private String ctLogin() {
        final String[] answer = new String[1];
        CtAccountManager.login(app, new ICallback() {
            @Override
            public void onCallback(boolean success, String number, String accessCode, String gwAuth, String errorMsg, int code) {
                answer[0] = success + "|" + number + "|" + errorMsg + (success && accessCode.isEmpty() ? "|no code" : "");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void ctOneKeyLoginNeedsItsAppIdAndNamesItsFailure() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(CtAccountManager.init(app, "", "key"));
        assertTrue(CtAccountManager.init(app, "8013", "key"));
        phone.setLine1Number(null);
        assertEquals("false||电信获取token失败", ctLogin());
    }

    @Test
    public void simReadinessNamesTheOperator() {
        assertEquals(TelephoneUtils.SIM_CT_ACCOUNT, TelephoneUtils.isReadySim(app));
        phone.setSimOperator("46020");
        assertEquals(TelephoneUtils.SIM_OTHER_OR_UNKOWN, TelephoneUtils.isReadySim(app));
        phone.setNetworkOperator("46001");
        assertEquals(TelephoneUtils.SIM_CHINA_UNICOM, TelephoneUtils.isReadySim(app));
        phone.setNetworkOperator("");
        phone.setSubscriberId("460070123456789");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals(TelephoneUtils.SIM_OTHER_OR_UNKOWN, TelephoneUtils.isReadySim(activity));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(TelephoneUtils.SIM_CHINA_MOBILE, TelephoneUtils.isReadySim(activity));
    }

    @Test
    public void noReadySimOrNoMobileDataIsNotReady() {
        phone.setDataEnabled(false);
        assertEquals(-1, TelephoneUtils.isReadySim(app));
        phone.setDataEnabled(true);
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(-1, TelephoneUtils.isReadySim(app));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimOperator("");
        assertEquals(-1, TelephoneUtils.isReadySim(app));
    }
}
