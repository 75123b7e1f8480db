package com.unicom.sdklibrary;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.net.HttpUtil;
import cn.com.chinatelecom.account.api.core.PrefsStore;
import cn.com.chinatelecom.account.api.util.AppKeys;
import cn.com.chinatelecom.account.report.ReportCache;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example of the carrier sign-in libraries, not a test. Unicom's WuVerification on a device with a SIM and mobile
 * data: init, preLogin, login and mobileVerify, answered by the stand-in sign-in service. Then China Telecom's
 * ReportCache: log entries kept while offline, and uploaded with the next ones once the network is back.
 * Run with: ./start com.unicom.sdklibrary.CarrierSignInExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Cellular.class)
public class CarrierSignInExample {

    public static void main(String[] a) {
        org.cocos2dx.lua.Start.run(CarrierSignInExample.class);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Cellular.setUp();
        WuVerification verification = WuVerification.getInstance();
        Cellular.Answer answer = new Cellular.Answer();
        verification.init(app, "demo-secret", "demo-client", answer);
        System.out.println("init: " + answer.get());
        verification.preLogin(app, 5000, answer = new Cellular.Answer());
        System.out.println("preLogin: " + answer.get());
        verification.login(app, 5000, answer = new Cellular.Answer());
        System.out.println("login: " + answer.get());
        verification.mobileVerify(app, 5000, answer = new Cellular.Answer());
        System.out.println("mobileVerify: " + answer.get());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ReportCache.uploadLogs(app, Arrays.asList("{\"rt\":0,\"event\":\"preLogin\"}", "{\"rt\":1,\"event\":\"login\"}"));
        awaitUploads();
        System.out.println("ReportCache offline, 2 entries: the log server has " + serverLogs());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ReportCache.uploadLogs(app, Collections.singletonList("{\"rt\":0,\"event\":\"verify\"}"));
        awaitUploads();
        System.out.println("ReportCache online, 1 more: the log server has " + serverLogs());
    }

    /** Waits until the China Telecom SDK's background thread has done the uploads handed to it. */
    public static void awaitUploads() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        PrefsStore.runAsync(done::countDown);
        done.await(20, TimeUnit.SECONDS);
    }

    private static String serverLogs() {
        return HttpUtil.httpGetFollow(AppKeys.getReportUrl(), null, null, 5000);
    }
}
