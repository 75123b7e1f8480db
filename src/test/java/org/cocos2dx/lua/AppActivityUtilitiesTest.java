package org.cocos2dx.lua;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Lua side's device, app, link, web view and sound calls on AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityUtilitiesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
    private ActivityController<AppActivity> game;

    @Before
    public void startGame() {
        Start.device();
        game = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void deviceInfo() throws Exception {
        assertEquals("360", AppActivity.getChannel());
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), AppActivity.getAndroidID());
        assertTrue(Long.parseLong(AppActivity.getAvailableInternalMemorySize()) > 0);
        assertEquals("no dialer: an emulator", 1, AppActivity.isSimulator());
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dial");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        assertEquals(0, AppActivity.isSimulator());

        AppActivity.initMemoryInfo4Trace();
        String trace;
        while ((trace = AppActivity.getAndroidMemory4Trace()).isEmpty()) {
            Thread.sleep(10);
        }
        assertTrue(trace, trace.matches("\\[P[1-9]\\d*\\.\\d-R\\d+\\.\\d-U\\d+\\.\\d\\]"));

        AppActivity.setStringToSysClipboard("gift code 42");
        assertEquals("gift code 42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void otherAppsStoresAndLinks() {
        assertEquals(1, AppActivity.openMarketApk("com.store"));
        Intent market = system.getNextStartedActivity();
        assertEquals("market://details?id=com.nortevan.sdk.cn", market.getDataString());
        assertEquals("com.store", market.getPackage());
        AppActivity.openHttpUrl("https://example.com/news");
        assertEquals("com.android.browser", system.getNextStartedActivity().getComponent().getPackageName());

        AppActivity.openApplication("com.other", "com.other.Main");
        assertNull("not installed", system.getNextStartedActivity());
        assertEquals(0, AppActivity.isInstallApk("com.other"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        assertEquals(1, AppActivity.isInstallApk("com.other"));
        AppActivity.openApplication("com.other", "com.other.Main");
        assertEquals(new ComponentName("com.other", "com.other.Main"), system.getNextStartedActivity().getComponent());
    }

    @Test
    public void webViewClosesWithItsSound() throws Exception {
        List<Long> offsets = new ArrayList<>();
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            offsets.add(offset);
            return fd + "@" + offset;
        });
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        AppActivity.showWebView("https://example.com/notice", "assets/close.png", "assets/close.wav", 10, 20);
        ViewGroup content = game.get().findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://example.com/notice", shadowOf((WebView) overlay.getChildAt(0)).getLastLoadedUrl());
        overlay.getChildAt(1).performClick();

        assertEquals(0, overlay.getChildCount());
        assertEquals("the sound's own bytes in the APK", asList(app.getAssets().openFd("close.wav").getStartOffset()), offsets);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
