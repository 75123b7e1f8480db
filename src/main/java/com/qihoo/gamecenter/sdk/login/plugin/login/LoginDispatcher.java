/*
 * Routes a login request to a task chosen by the login step in LoginParams, or hands it to a
 * general dispatch task. It also builds the device and app parameter map for login requests. Both
 * dispatch methods are static and synchronized, so they share the class lock and only one of them
 * can be creating and starting a task at a time. Each one requires a TaskTermination, which is
 * passed to the chosen task when it starts.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.AppInfoUtils;
import com.qihoo.antispam.deviceinfo.Md5Utils;
import com.qihoo.gamecenter.sdk.common.stat.qos.QhOaidUtils;
import com.qihoo.gamecenter.sdk.login.plugin.task.AuthLoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.DispatchTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.TaskTermination;
import com.qihoo.gamecenter.sdk.login.plugin.task.WebLoginTask;
import app.net.LogUtils2;

import java.util.HashMap;

public class LoginDispatcher {
	
    public static synchronized void dispatchLogin(Context context, final Intent intent, final LoginParams params, final TaskTermination termination, final boolean syncLogin) {
        // Throws IllegalArgumentException for a null termination before any task is built.
        if ((termination == null) || (!(termination instanceof TaskTermination))) {
            throw new IllegalArgumentException("TaskTermination 参数不能为空");
        }
        final int step = params.getLoginStep();
        final WebLoginTask webTask;
        LogUtils2.debug("GoLogin",new Object[]{"login method" + step});
        // Steps 2, 3 and 5 share the auth task, and step 4 uses the web task with the app key. Any
        // other step, including the 0 a new LoginParams starts with, is only logged and starts
        // nothing.
        switch (step) {
		case 2:
		case 3:
		case 5:
			AuthLoginTask authTask = new AuthLoginTask(context, intent, params, syncLogin);
            authTask.execute(termination);
			break;
		case 4:
			webTask = new WebLoginTask(context, intent, params,
					params.getAppKey(), syncLogin);
			webTask.launch(termination);
			break;
		default:
			LogUtils2.debug("GoLogin", new Object[]{"login type can not process!!"});
			break;
		}
    }
    
	public static synchronized void dispatchTask(Context context,
			final Intent intent, final LoginParams params,
			final TaskTermination termination, final boolean syncLogin) {
		if ((termination == null) || (!(termination instanceof TaskTermination))) {
			throw new IllegalArgumentException("TaskTermination 参数不能为空");
		}
		DispatchTask task = new DispatchTask(
				context, intent, params, syncLogin);
		task.start(termination);
	}

    /**
     * Gathers version, device, channel, login type and build details into a string map. mid is the
     * MD5 of the device id, and empty oaid or qdas_m2 values are stored as empty strings. Any
     * exception stops the filling, and the map comes back with whatever was added before it, so
     * callers cannot count on every key being present.
     */
    public static HashMap buildLoginParams(Context context) {
        HashMap param = new HashMap();
        try{ 	
            param.put("v", AppInfoUtils.getVersion());
            String deviceFingerPrint = Md5Utils.md5(AppInfoUtils.getDeviceId(context));
            param.put("mid", deviceFingerPrint);
            String channel = AppInfoUtils.getChannel(context);
            param.put("mgsdk_channel", channel);
            String loginType = LoginParams.getLoginType();
            param.put("mgsdk_login_type", loginType);
            String m2 = AppInfoUtils.getM2(context);
            param.put("m2", m2);
            String qdas_m2 = QhOaidUtils.getQdasM2(context);
            LogUtils2.debug("qh_oaid", "88qdasM2=", qdas_m2);

            String oaid = QhOaidUtils.getOaidFromSdk();
            LogUtils2.debug("qh_oaid", "88oadi=", oaid);
            param.put("oaid", TextUtils.isEmpty(oaid)?"":oaid);    
            param.put("qdas_m2", TextUtils.isEmpty(qdas_m2)?"":qdas_m2);
            
            String brand = android.os.Build.BRAND;
            param.put("brand", brand);
            
            String model = android.os.Build.MODEL;
            param.put("model", model);
            
            String osVersion = android.os.Build.VERSION.RELEASE;
            param.put("os_version", osVersion);
        } catch (Exception e) {
        }
        return param;
    }
}
