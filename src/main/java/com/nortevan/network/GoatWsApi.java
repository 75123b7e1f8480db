/*
 * Opens a websocket to the report domain's "/loginOut" path and, once it connects, sends a JSON
 * payload describing the signed-in user and the device. init must run first (RetrofitApi.init
 * calls it) so that mainUrl holds the base address. The isInit flag makes the first wsLoginOut
 * call register a listener with the shared WsManager, and later calls only reconnect. destroy
 * closes the socket and resets the flag, so the next call registers again.
 */
package com.nortevan.network;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.websocket.IReceiveMessage;
import com.nortevan.network.websocket.WsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GoatWsApi {
    private static String mainUrl;
    /**
     * True until the first wsLoginOut call; only destroy sets it back.
     */
    private static boolean isInit = true;

    public static void init(String env) {
        mainUrl = Domain.REPORT_WS.getURL(env);
    }

    public static void wsLoginOut(final Context context) {
        if (isInit) {
            isInit = false;
            // The listener captures this first call's context, so any later onConnectSuccess
            // delivered through it builds the payload from that same context.
            WsManager.getInstance().init(mainUrl + "/loginOut", new IReceiveMessage() {
                @Override
                public void onConnectSuccess() {
                    sendMsg(context);
                }

                @Override
                public void onConnectFailed() {

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onMessage(String text) {

                }
            });
        } else {
            // Reuses the URL and listener registered on the first call.
            WsManager.getInstance().connect();
        }
    }

    private static void sendMsg(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // When no user is stored, nothing is sent.
            GoatUser user = AccessUserStorage.getAuthUser(context);
            if (user != null) {
                jsonObject.put("token", user.getToken());
                // 依次尝试不同的设备标识，取第一个非空的
                String devId = Device.get(Device.Info.IMEI);
                // Example: IMEI empty and OAID "x" gives devId "x"; IMEI and OAID both empty falls
                // back to DEVICE_ID.
                if (TextUtils.isEmpty(devId)) {
                    if (TextUtils.isEmpty(Device.get(Device.Info.OAID))) {
                        devId = Device.get(Device.Info.DEVICE_ID);
                    } else {
                        devId = Device.get(Device.Info.OAID);
                    }
                }
                jsonObject.put("devId", devId);
                jsonObject.put("userId", user.getUserId());
                jsonObject.put("gameId", MetaData.getInstance(context).getValue("GOAT_GAME_ID"));
                // Visitors are sent as 1 and every other user type as 0; the user type must be
                // non-null here.
                jsonObject.put("userType", user.getUserType().equals("visitor") ? 1 : 0);
                WsManager.getInstance().sendMessage(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void close() {
        WsManager.getInstance().close();
    }

    /**
     * Resetting isInit makes the next wsLoginOut register with WsManager again instead of merely
     * reconnecting.
     */
    public static void destroy() {
        close();
        isInit = true;
    }
}
