/*
 * Receives login outcomes and relays them. onLoginResult rewrites the raw server reply into an
 * error_code/data object and starts the pay modules on success. It then hands the object to the
 * hosting activity's callback and finishes the activity. After that, each handler broadcasts
 * action_login_finish with the package name and a success flag.
 */
package com.qihoo.gamecenter.sdk.pay.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.CallbackHost;
import com.qihoo.gamecenter.sdk.login.plugin.modules.LoginModuleBase;
import com.qihoo.gamecenter.sdk.pay.modules.ModuleStarter;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletinData;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletinManager;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletinView;
import com.qihoo.sdkplugging.host.ApkPluggingManager;

import org.json.JSONObject;

import app.net.LogUtils2;

public class LoginBridge extends LoginModuleBase {
	@Override
	public void onLoginResult(Activity activity, String result) {
		// rtn stays an empty object when result is empty, and that empty object is what the
		// callback then receives.
		JSONObject rtn = new JSONObject();
		boolean isSucc = false;
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject _result = new JSONObject(result);
				// A missing errno reads as 0 and is treated as success when data is present.
				int errno = _result.optInt("errno");
				rtn.put("error_code", errno);
				JSONObject _data = _result.optJSONObject("data");
				// On success only the token and its expiry are passed on. On failure the server
				// data goes through unchanged, or an empty string when it is absent.
				if ((errno == 0) && (_data != null)) {
					String access_token = _data.optString("access_token");
					String expires_in = _data.optString("expires_in");
					JSONObject tmp = new JSONObject();
					tmp.put("access_token", access_token);
					tmp.put("expires_in", expires_in);
					rtn.put("data", tmp);
					isSucc = true;
					// moduleParams is inherited from LoginModuleBase and passed on as given.
					ModuleStarter starter = new ModuleStarter();
					starter.start(activity, moduleParams, null);
				} else if (_data == null) {
					rtn.put("data", "");
				} else {
					rtn.put("data", _data);
				}
			}

		} catch (Exception e) {
			LogUtils2.error("LoginBridge", e.toString());
		} finally {
			((CallbackHost) activity).execCallback(rtn.toString());

			// The finally block runs after a parse error too, so the callback still fires and the
			// activity still closes; the activity must implement CallbackHost.
			activity.finish();
		}

		// This broadcast is sent after the activity is finished, and only if the finally block
		// completed without throwing.
		Intent intent = new Intent("action_login_finish");
		intent.putExtra("packagename", activity.getPackageName());
		LogUtils2.log("logout_from_apk", new StringBuilder().append("LoginBridge:").append("isSucc").append("1")
				.append(":").append(isSucc).toString());
		intent.putExtra("login_success", isSucc);
		activity.sendBroadcast(intent);
		LogUtils2.debug("LoginBridge", "login finish broad cast sended! " + (isSucc));
	}

	@Override
	public void onLoginCancel(Activity activity) {
		// Local competition bulletin state is reset here only when the plugin framework is not
		// working or its main plugin version is below 900.
		if ((!ApkPluggingManager.apkPluginIsWork())
				|| (ApkPluggingManager.getInstance().getMainPluginV() < 900)) {
			CompetitionBulletinManager.getInstance().notifyLogin(false, "登陆取消");
			CompetitionBulletinData.getInstance().setLoginState(false);
			CompetitionBulletinView.getInstance().onLoginStateChanged(false);
		}
		Intent intent = new Intent("action_login_finish");
		intent.putExtra("packagename", activity.getPackageName());
		LogUtils2.log("logout_from_apk", new StringBuilder().append("LoginBridge:").append("isSucc").append("2")
				.append(":").append(false).toString());
		intent.putExtra("login_success", false);
		activity.sendBroadcast(intent);
		LogUtils2.debug("LoginBridge", "login finish broad cast sended! " + (false));
	}
}
