/*
 * Runs a Callable once, after an optional delay, and returns its result or null; a caller retries
 * by calling it again.
 */
package com.qihoo.antispam.deviceinfo;

import android.util.Log;

import java.util.concurrent.Callable;

public class RetryUtils {

    public static Object callWithRetry(Callable callable, Integer period, boolean disableRetry){
        Object result = null;
        if(disableRetry){
            return  null;
        }
        // 重试之前先休眠period
        try {
            // period is in milliseconds, and null or 0 means no wait. If the sleep is interrupted,
            // the interrupt is logged, the interrupt status stays cleared and the call still runs.
            if(period != null && period != 0) {
                try {
                    Thread.sleep(period);
                } catch (InterruptedException e) {
                    Log.e("holmes", "InterruptedException: " + e.getMessage());
                }
            }
            Log.e("holmes", "retry on: ");
            result = callable.call();//这里是实际请求结果
            // A null result makes toString throw, and the catch below leaves result null.
            Log.e("holmes", "Callable call ret :" + result.toString() );
        } catch (Exception e) {
            Log.e("holmes", "retry error: " + e.getMessage());
        }

        return  result;
    }
}
