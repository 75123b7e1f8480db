package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's start, not a test: Robolectric builds the Application and AppActivity as Android does, then each line
 * of standard input ("goatLogin 1", "goatPay {...} 2") calls the AppActivity static method of that name, as the Lua
 * side does through LuaJavaBridge. It prints what the method returns and what the engine stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final Pattern ARG = Pattern.compile("\\{.*\\}|\\S+");
    private static ServiceController<WJNotificationService> push;
    private static final Map<WebView, String> pages = new WeakHashMap<>();
    private static int toasts;
    private static int dialogs;

    public static void main(String[] args) {
        run(Start.class);
    }

    /** Runs a Robolectric class (the start or a library's example) from a main. */
    public static void run(Class<?> program) {
        Result result = new JUnitCore().run(program);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Lets the main looper run until value gives something other than null or false (30 s at most). */
    public static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Lets the main looper run what other threads post to it, until no OkHttp call is running and nothing new
     * reaches Lua for a while.
     */
    public static void settle() throws InterruptedException {
        int seen = -1;
        for (int quiet = 0, i = 0; quiet < 10 && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = seen == Cocos2dxLuaJavaBridge.calls.size() && !httpCallRunning() ? quiet + 1 : 0;
            seen = Cocos2dxLuaJavaBridge.calls.size();
            Thread.sleep(50);
        }
    }

    /** OkHttp names the thread of a running call "OkHttp <url>". */
    private static boolean httpCallRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Plays the device around the game: granted permissions, an ANDROID_ID, the /data disk, a media player. */
    public static void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        File disk = new File(".");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void play() throws Exception {
        device();
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            System.out.println("-> sound from byte " + offset + " of its file");
            return fd + "@" + offset;
        });
        ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        shown(activity.get());
        System.out.println("game started; type Lua-side calls such as: getAndroidID");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                try {
                    Object value = line.trim().equals("stop") ? activity.pause().stop().get().getLocalClassName() + " stopped"
                            : line.trim().startsWith("press ") ? press(line.trim().substring(6).trim()) : call(line.trim());
                    if (value != null) {
                        System.out.println("=> " + value);
                    }
                } catch (Exception e) {
                    System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
                }
                settle();
                handedOn();
                shown(activity.get());
            }
        }
    }

    /** Prints what the game handed to Android, and runs the push service as Android does. */
    static void handedOn() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            System.out.println("-> activity " + intent.toUri(0));
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String started = "-> service " + intent.getComponent().getClassName() + " started";
            if (intent.getComponent().getClassName().equals(WJNotificationService.class.getName())) {
                push = push != null ? push : Robolectric.buildService(WJNotificationService.class, intent).create();
                push.startCommand(0, 1);
                started += ", alarm in " + (shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
                        .peekNextScheduledAlarm().triggerAtTime - ShadowSystem.currentTimeMillis()) / 1000 + " s";
            }
            System.out.println(started);
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            System.out.println("-> service " + intent.getComponent().getClassName() + " stopped");
            if (push != null && intent.getComponent().getClassName().equals(WJNotificationService.class.getName())) {
                push.destroy();
                push = null;
            }
        }
    }

    /** Prints what is new on the screen: toasts, alert dialogs with their buttons, the pages that web views load. */
    static void shown(Activity activity) {
        List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            System.out.println("-> toast " + ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        pages(activity.getWindow().getDecorView());
        for (int i = 0; i < shownDialogs.size(); i++) {
            Dialog dialog = shownDialogs.get(i);
            if (i >= dialogs && dialog instanceof AlertDialog) {
                StringBuilder text = new StringBuilder("-> dialog " + shadowOf((AlertDialog) dialog).getMessage());
                for (int which = AlertDialog.BUTTON_POSITIVE; which >= AlertDialog.BUTTON_NEUTRAL; which--) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        text.append(" [").append(button.getText()).append("]");
                    }
                }
                System.out.println(text);
            }
            if (dialog.isShowing()) {
                pages(dialog.getWindow().getDecorView());
            }
        }
        dialogs = shownDialogs.size();
    }

    private static void pages(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && !url.equals(pages.put((WebView) view, url))) {
                System.out.println("-> page " + url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Clicks the button of that text on the alert dialog on screen. */
    static Object press(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which = AlertDialog.BUTTON_POSITIVE; dialog != null && dialog.isShowing() && which >= AlertDialog.BUTTON_NEUTRAL; which--) {
            Button button = dialog.getButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                return null;
            }
        }
        throw new IllegalStateException("no button " + text + " on screen");
    }

    static Object call(String line) throws Exception {
        List<String> words = new ArrayList<>();
        Matcher matcher = ARG.matcher(line);
        while (matcher.find()) {
            words.add(matcher.group());
        }
        for (Method method : AppActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words.get(0)) && types.length == words.size() - 1
                    && Modifier.isStatic(method.getModifiers())) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words.get(i + 1);
                    args[i] = types[i] == int.class ? Integer.valueOf(word)
                            : types[i] == float.class ? Float.valueOf(word)
                            : types[i] == boolean.class ? Boolean.valueOf(word)
                            : word.equals("\"\"") ? "" : word;
                }
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(line);
    }
}
