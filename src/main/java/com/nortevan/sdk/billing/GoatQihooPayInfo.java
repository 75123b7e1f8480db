/*
 * Gson-mapped pair of an order id and that order's payment data, which is read from the JSON key
 * pay_way_data.
 */
package com.nortevan.sdk.billing;

import com.google.gson.annotations.SerializedName;

public class GoatQihooPayInfo {

    private String orderId;
    @SerializedName("pay_way_data")
    private QihooPayInfo qihooPayInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public QihooPayInfo getQihooPayInfo() {
        return qihooPayInfo;
    }

    public void setQihooPayInfo(QihooPayInfo qihooPayInfo) {
        this.qihooPayInfo = qihooPayInfo;
    }
}
