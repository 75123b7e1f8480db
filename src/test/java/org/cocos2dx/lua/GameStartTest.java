package org.cocos2dx.lua;

import android.Manifest;

import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.utils.QihooCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void gameStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertNotNull("GoatSDK step 1 (initApplication) ran", PluginManager.getInstance().getCnPluginIDispatcher());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Robolectric.buildActivity(AppActivity.class).setup();

        assertTrue("AppActivity created and resumed", AppActivity.isForeground);
        assertTrue("360 init answered through QihooCaller", QihooCaller.isReady());
    }
}
