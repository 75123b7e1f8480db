/*
 * Singleton that builds event logs through LogUtils and sends them with GoatHttpApi.commonLog. The
 * install report is sent once per file cache: a boolean flag is checked before each send and set
 * only on success. Failures retry with the same payload until a shared attempt counter runs out.
 * Other events are built and sent without retry, and an empty payload stops before any request is
 * made.
 */
package com.nortevan.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.cache.Cache;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class LogManager {

    /**
     * @use LogManager.getInstance()
     */
    private static volatile LogManager INSTANCE;
    /**
     * One shared instance for every call; LogUtils has no fields, so sharing it carries no state
     * between calls.
     */
    private static LogUtils utils = new LogUtils();
    /**
     * Static install-attempt counter, reset by the public uploadInstalls and raised before each
     * request. With maxRetryTimes 2, the first call makes attempt 1, a failure retries as attempt
     * 2, and a second failure stops because 2 < 2 is false.
     */
    private static int curRetryTimes = 0;
    private static int maxRetryTimes = 2;

    private LogManager() {
    }

    public static LogManager getInstance() {
        if (null == INSTANCE) {
            synchronized (LogManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new LogManager();
                }
            }
        }
        return INSTANCE;
    }

    //region uploadInstalls 激活上报服务

    public void uploadInstalls(Context context) {
        curRetryTimes = 0;
        uploadInstalls(context, null);
    }

    private void uploadInstalls(final Context context, final String logs) {
        // The flag key is the same text as EventKey.INSTALL. Once a success has stored true, every
        // later call returns here, retries included.
        if(Cache.getInstance().getFileCache(context).readBoolean("goat_install_log")) {
            return;
        }
        // A retry passes the first payload back in, so a resent entry keeps the event time of the
        // first attempt instead of being rebuilt.
        String mLogs = TextUtils.isEmpty(logs) ? utils.generateLogEntityList(context, EventKey.INSTALL, new LogBody(context)) : logs;
        curRetryTimes++;
        GoatHttpApi.commonLog(context, mLogs, new GoatIDispatcherCallback<None>() {
            @Override
            public void onSuccess(String message, None data) {
                Cache.getInstance().getFileCache(context).writeBoolean("goat_install_log", true);
            }

            @Override
            public void onFailure(int code, String msg) {
                if(curRetryTimes < maxRetryTimes) {
                    uploadInstalls(context, mLogs);
                }
            }

            @Override
            public void onError(Exception e) {
                if(curRetryTimes < maxRetryTimes) {
                    uploadInstalls(context, mLogs);
                }
            }
        });

    }
//endregion

    //region sdkLog

    public void sdkLog(Context context, String eventId) {
        // The empty map makes LogUtils skip its params branch, so the entry carries only the base
        // fields.
        sdkLog(context, eventId, new HashMap<String, String>(1));
    }

    public void sdkLog(Context context, String eventId, HashMap<String, String> params) {
        String str = utils.generateLogEntityList(context, eventId, new LogBody(context), params);
        uploadLogs(context, str);
    }

    public void uploadLogs(Context context, final String logs) {
        uploadLogs(context, logs, new GoatIDispatcherSuccess<None>() {
            @Override
            public void onSuccess(String message, None data) {
                Log.e("StudioSdk", "uploadLogs success:" + logs);
            }
        });
    }

    /**
     * A null or empty payload is logged and dropped before any request, and the dispatcher is
     * never called.
     */
    public void uploadLogs(Context context, final String logs, GoatIDispatcher<None> dispatcher) {
        if (TextUtils.isEmpty(logs)) {
            Log.e("StudioSdk", "LogFactory Exception");
            return;
        }
        GoatHttpApi.commonLog(context, logs, dispatcher);
    }
//endregion

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventKey {
        String INSTALL = "goat_install_log";
    }
}
