package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginConfigHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void oneKeyLoginOffTurnsItOffAndBackOn() {
        LoginConfigHelper.setOneKeyLoginOff(context, true);
        assertFalse(LoginConfigHelper.isOneKeyLoginEnabled(context));
        LoginConfigHelper.setOneKeyLoginOff(context, false);
        assertTrue(LoginConfigHelper.isOneKeyLoginEnabled(context));
    }
}
