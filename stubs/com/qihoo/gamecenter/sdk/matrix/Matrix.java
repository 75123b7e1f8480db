package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the 360 game-centre SDK facade (its sign-in and billing services are not here): sign-in answers a
 * new access token, pay answers unpaid unless a test sets {@link #paid}, quit asks the user, role reports are kept
 * in {@link #roles}, and {@link #fire} plays an event that the 360 side sends by itself. A test sets {@link #cancelled}
 * to play the user closing the sign-in or real-name window.
 */
public class Matrix {
    public static final int INIT_SUCCESS = 2092;
    public static final int LOGIN_BY_360 = 257;
    public static final int SWITCH_ACCOUNT = 258;

    public static boolean paid = false;
    public static boolean cancelled = false;
    public static final List<Map<String, String>> roles = new ArrayList<>();
    private static Callback events;

    public interface Callback {
        void onFinished(int code, String data);
    }

    public static void initInApplication(Application application) {
    }

    public static void init(Activity activity, Callback events) {
        Matrix.events = events;
        events.onFinished(INIT_SUCCESS, "{}");
    }

    /** An event the 360 side sends by itself: 257 after its own sign-in, 258 when the user asks to switch. */
    public static void fire(int code) {
        events.onFinished(code, code == LOGIN_BY_360 ? signIn() : "{}");
    }

    public static void login(Activity activity, Callback callback) {
        callback.onFinished(cancelled ? -1 : 0, cancelled ? "{\"errno\":-1,\"errmsg\":\"cancel\"}" : signIn());
    }

    private static String signIn() {
        return "{\"errno\":0,\"data\":{\"access_token\":\"" + UUID.randomUUID() + "\"}}";
    }

    public static void realName(Activity activity, Callback callback) {
        callback.onFinished(cancelled ? -1 : 0, cancelled ? "{\"errno\":-1,\"errmsg\":\"cancel\"}" : "{\"errno\":0}");
    }

    public static void pay(Activity activity, int functionCode, Map<String, String> order, Callback callback) {
        callback.onFinished(paid ? 0 : -1, paid ? "{\"error_code\":0}" : "{\"error_code\":-1,\"error_msg\":\"unpaid\"}");
    }

    public static void logout(Activity activity, Callback callback) {
        callback.onFinished(0, "{}");
    }

    public static void quit(Activity activity, final Callback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFinished(2, "{}");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void reportRole(Activity activity, Map<String, String> role) {
        roles.add(role);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void destroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
