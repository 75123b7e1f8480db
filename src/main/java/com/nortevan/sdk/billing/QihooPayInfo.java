package com.nortevan.sdk.billing;

import com.google.gson.annotations.SerializedName;

/**
 * 360 支付参数：订单接口返回的 pay_way_data，加上本地的 appKey、appName、privateKey
 */
public class QihooPayInfo {
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("app_name")
    private String appName;
    @SerializedName("private_key")
    private String privateKey;
    @SerializedName("amount")
    private String amount;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("notify_uri")
    private String notifyUri;
    @SerializedName("app_order_id")
    private String appOrderId;
    @SerializedName("app_user_id")
    private String appUserId;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
