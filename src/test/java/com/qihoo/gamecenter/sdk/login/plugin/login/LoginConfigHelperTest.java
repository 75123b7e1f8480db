package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginConfigHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginFlags() {
        assertTrue(LoginConfigHelper.isOneKeyLoginEnabled(context));
        LoginConfigHelper.setOneKeyLoginOff(context, true);
        assertFalse(LoginConfigHelper.isOneKeyLoginEnabled(context));
        LoginConfigHelper.setOneKeyLoginOff(context, false);
        assertTrue(LoginConfigHelper.isOneKeyLoginEnabled(context));

        assertTrue(LoginConfigHelper.isQuickRegisterRandomAccount(context, true));
        LoginConfigHelper.setQuickRegisterSim(context, false);
        assertFalse(LoginConfigHelper.isQuickRegisterRandomAccount(context, true));
        assertTrue(LoginConfigHelper.isQuickRegisterRandomAccount(context, false));
    }

    @Test
    public void loginTextsFallBackToDefaults() {
        assertEquals("张三，欢迎回来！", LoginConfigHelper.formatLoginSuccessTips(context, "张三"));
        assertEquals("http://login.example/update/game.html", LoginConfigHelper.getVendorLoginUrl(context));
        assertEquals("10086", LoginConfigHelper.getUplineNumber(context, "10086"));

        LoginConfigHelper.setLoginSuccessTips(context, "Hi /*user*/");
        assertEquals("Hi ", LoginConfigHelper.formatLoginSuccessTips(context, null));
        LoginConfigHelper.setVendorLoginUrl(context, "");
        assertEquals("http://login.example/update/game.html", LoginConfigHelper.getVendorLoginUrl(context));
    }
}
