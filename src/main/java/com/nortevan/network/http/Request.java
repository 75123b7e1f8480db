package com.nortevan.network.http;

import android.content.Context;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.storage.AccessUserStorage;

/**
 * 每个请求的公共参数（作为请求头发送）
 */
public class Request {
    private String authorization;
    private String deviceId;
    private String gameId;
    private String appId;
    private String advertisingId;
    private String cid;
    private String aid;
    private String oid;
    private String platform;
    private String sdkVersion;

    public Request(Context context) {
        this.authorization = AccessUserStorage.getAuthUser(context).getToken();
        this.deviceId = Device.get(Device.Info.DEVICE_ID);
        this.gameId = MetaData.getInstance(context).getValue("GOAT_GAME_ID");
        this.appId = context.getPackageName();
        this.advertisingId = Device.get(Device.Info.ADVERTISING_ID);
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
