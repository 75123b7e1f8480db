/*
 * Runs a WeChat payment: startPay checks that the WeChat client package is installed, shows a
 * loading dialog and sends an order request through OrderTask, and the reply listener maps the
 * server's JSON onto one PayResult for the caller's listener. A usable reply carries code "S" and
 * a paydata string, which invokeWeixinPay parses to choose between opening a web payment page in
 * ContainerActivity and handing a trade string to HPlugin.pay. The activity, listener and orderId
 * fields are written by startPay and its listener and read later by invokeWeixinPay. Each order
 * reply is also recorded through PayTracer and, on failure, StatReporter.
 */
package com.qihoo.gamecenter.sdk.pay.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.heepay.plugin.api.HPlugin;
import com.qihoo.gamecenter.sdk.common.PayTracer;
import com.qihoo.gamecenter.sdk.common.http.HttpResultListener;
import com.qihoo.gamecenter.sdk.common.res.SdkStrings;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.common.util.PrefsUtils;
import com.qihoo.gamecenter.sdk.common.stat.StatReporter;
import com.qihoo.gamecenter.sdk.login.plugin.LoginStrings;
import com.qihoo.gamecenter.sdk.login.plugin.utils.NetworkUtil;
import com.qihoo.gamecenter.sdk.pay.component.LoadingDialog;
import com.qihoo.gamecenter.sdk.pay.result.PayResult;
import com.qihoo.gamecenter.sdk.pay.result.PayResultListener;
import com.qihoo.gamecenter.sdk.pay.view.APayContainer;

import org.json.JSONException;
import org.json.JSONObject;
import app.net.LogUtils2;

public class WeixinPay {
    public WeixinPay() {}

    /**
     * Holds the paydata string of the last accepted order reply; it is set only just before
     * invokeWeixinPay is called from the listener.
     */
    String payData;

    boolean paying = false;

    /**
     * Order id from the latest reply, read before the status check so it is kept even when the
     * order fails; invokeWeixinPay copies it into APayContainer, and it stays null until a reply
     * is handled.
     */
    String orderId = null;

    /**
     * Activity and listener are replaced on each startPay call and shared with the pending reply
     * and with invokeWeixinPay, so a later call replaces them for any reply still outstanding.
     */
    private Activity activity;

    private PayResultListener callback;

    /**
     * Returns true only when the package manager finds the package; getPackageInfo throws
     * NameNotFoundException for an absent package, which becomes false.
     */
    private boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void startPay(Activity activity, final String orderURL, PayResultListener callback) {
        this.activity = activity;
        this.callback = callback;

        // Without the com.tencent.mm package the call fails at once, before the loading dialog or
        // any request, so there is nothing to dismiss.
        if (!isPackageInstalled(this.activity, "com.tencent.mm")) {
            this.callback.onPayResult(PayResult.FAILURE, "", "未安装微信客户端");
            return;
        }

        LogUtils2.debug("jw", "orderurl:" + orderURL);

        PayTracer.trace(this.activity, true, "order_weixin_start", false, false, null);

        // The dialog is dismissed as the first step of the reply listener, so every reply path
        // closes it.
        LoadingDialog.INSTANCE.show(this.activity, SdkStrings.get(SdkStrings.StringKey.pay_on_going));

        OrderTask order = new OrderTask(this.activity, new HttpResultListener() {
            @Override
            public void onResult(int code, String msg, JSONObject json) {

                LoadingDialog.INSTANCE.dismiss();


                LogUtils2.debug("jw", "json:" + json);
                // A nonzero transport code means no usable reply; the caller gets LOCERROR with
                // the request's message.
                if (code != 0) {
                    WeixinPay.this.callback.onPayResult(PayResult.LOCERROR, "", msg);
                    StatReporter.reportEventWithParams(WeixinPay.this.activity, "360sdk_pay_wxpay_fail",
                            StatReporter.buildReasonMap(msg));

                    PayTracer.trace(WeixinPay.this.activity, true, "order_weixin_end_fail", true,
                            false, msg);

                } else if (json != null) {
                    LogUtils2.info("QiHooPayWeixin", "下单请求结果：" + json.toString());
                    String orderStr = json.toString();
                    // The test runs on the whole JSON text, not on keys, so any key or value
                    // containing "paydata" or "code" counts, and the key "error_code" itself
                    // contains "code". Example: {"error_code":0,"order_id":"A1"} has no "paydata",
                    // enters here, passes the error_code test and returns SUCCESS with order id
                    // A1. A reply without "error_code" text falls through to the status check
                    // below.
                    if (orderStr.indexOf("paydata") < 0 || orderStr.indexOf("code") < 0) {

                        if (orderStr.indexOf("error_code") >= 0) {
                            // A missing or non-numeric error_code reads as Integer.MAX_VALUE,
                            // which matches no case below and ends as ORDER_FAILURE with the error
                            // text.
                            int err_code = json.optInt("error_code", Integer.MAX_VALUE);
                            String err_msg = json.optString("error");
                            if (err_code == 0) {
                                orderId = json.optString("order_id");
                                if (!TextUtils.isEmpty(orderId)) {
                                    LogUtils2.info("QiHooPayWeixin", "下单成功：不必调用");

                                    WeixinPay.this.callback.onPayResult(PayResult.SUCCESS, orderId, "");

                                    PayTracer.trace(WeixinPay.this.activity, true, "order_weixin_end_succ", true,
                                            true, "登录失效");
                                    return;
                                }

                                LogUtils2.info("QiHooPayWeixin", "下单失败：errCode=" + err_code + "，orderId=" + orderId + "errMsg：" + err_msg);

                                StatReporter.reportEventWithParams(WeixinPay.this.activity, "360sdk_pay_wxpay_fail",

                                        StatReporter.buildReasonMap(err_code + ":" + err_msg));

                                // At this point orderId is always empty, since a non-empty one
                                // returned above, so the caller gets ORDER_FAILURE with the
                                // order-number failure string.
                                WeixinPay.this.callback.onPayResult(
                                        TextUtils.isEmpty(orderId) ? PayResult.ORDER_FAILURE : PayResult.FAILURE,
                                        "",
                                        TextUtils.isEmpty(orderId) ? SdkStrings.get(SdkStrings.StringKey.order_num_achieve_fail) : err_msg);

                                PayTracer.trace(WeixinPay.this.activity, true, "order_weixin_end_fail", true,
                                        false, err_msg);

                            } else {
                                LogUtils2.info("QiHooPayWeixin", "下单失败");

                                StatReporter.reportEventWithParams(WeixinPay.this.activity, "360sdk_pay_wxpay_fail",
                                        StatReporter.buildReasonMap(err_code + ":" + err_msg));

                                // Error codes are grouped into result kinds: the first pair yields
                                // ORDER_FAILURE with the server's error text, the next two groups
                                // yield TOKEN_INVALID and QT_INVALID with a fixed re-login
                                // message, and any other code ORDER_FAILURE.
                                if (err_code == 400 || err_code == 4009909) {
                                    WeixinPay.this.callback.onPayResult(PayResult.ORDER_FAILURE, "", json.optString("error"));

                                    PayTracer.trace(WeixinPay.this.activity, true, "order_weixin_end_fail", true,
                                            false, json.optString("error"));

                                } else if (err_code == 4010201 || err_code == 4010202) {
                                    WeixinPay.this.callback.onPayResult(PayResult.TOKEN_INVALID, "", "登录已失效,请重新登录");

                                    PayTracer.trace(WeixinPay.this.activity, true, "order_weixin_end_fail", true,
                                            false, "登录失效");

                                } else if (err_code == 4009911 || err_code == 4009912 || err_code == 4009914 || err_code == 4009913) {
                                    WeixinPay.this.callback.onPayResult(PayResult.QT_INVALID, "", "登录已失效,请重新登录");

                                    PayTracer.trace(WeixinPay.this.activity, true, "order_weixin_end_fail", true,
                                            false, "登录失效");

                                } else {
                                    WeixinPay.this.callback.onPayResult(PayResult.ORDER_FAILURE, "", err_msg);

                                    PayTracer.trace(WeixinPay.this.activity, true, "order_weixin_end_fail", true,
                                            false, err_msg);
                                }
                            }

                            // Every reply handled in this error_code branch ends here and never
                            // reaches the paydata handling.
                            return;
                        }
                    }

                    String status = json.optString("code");
                    String payInfo = json.optString("paydata");
                    orderId = json.optString("order_id");

                    // The order counts only when code is exactly "S" and paydata is non-empty. On
                    // failure the result kind depends on the order id: code "F" with order_id "A1"
                    // gives FAILURE carrying paydata as the message, while no order_id gives
                    // ORDER_FAILURE.
                    if (!"S".equals(status) || TextUtils.isEmpty(payInfo)) {
                        LogUtils2.info("QiHooPayWeixin", "下单失败：orderId=" + orderId + "，paydata=" + payInfo);

                        StatReporter.reportEventWithParams(WeixinPay.this.activity, "360sdk_pay_wxpay_fail",
                                StatReporter.buildReasonMap(payInfo));

                        WeixinPay.this.callback.onPayResult(
                                TextUtils.isEmpty(orderId) ? PayResult.ORDER_FAILURE : PayResult.FAILURE,
                                "",
                                TextUtils.isEmpty(orderId) ? SdkStrings.get(SdkStrings.StringKey.order_num_achieve_fail) : payInfo);

                        PayTracer.trace(WeixinPay.this.activity, true, "order_weixin_end_fail", true,
                                false, "订单格式有错");

                        return;
                    }

                    LogUtils2.info("QiHooPayWeixin", "下单成功：准备调用微信支付");

                    payData = payInfo;
                    // The success trace is written once the paydata is accepted, independent of
                    // which path invokeWeixinPay then takes.
                    invokeWeixinPay(payInfo);

                    PayTracer.trace(WeixinPay.this.activity, true, "order_weixin_end_succ", true,
                            true, null);

                } else {
                    // A zero code with no JSON body ends as ORDER_FAILURE with an empty message.
                    LogUtils2.info("QiHooPayWeixin", "下单失败");

                    StatReporter.reportEventWithParams(WeixinPay.this.activity, "360sdk_pay_wxpay_fail",
                            StatReporter.buildReasonMap(""));

                    WeixinPay.this.callback.onPayResult(PayResult.ORDER_FAILURE, "", "");

                    PayTracer.trace(WeixinPay.this.activity, true, "order_weixin_end_fail", true,
                            false, "未知错误");
                }
            }
        });
        order.execute(orderURL);
    }

    /**
     * orderInfo must parse as a JSON object; a string that fails to parse is passed back unchanged
     * as the FAILURE message. The order id used below comes from the orderId field set by
     * startPay's listener, not from orderInfo.
     */
    public void invokeWeixinPay(String orderInfo) {
        LogUtils2.info("QiHooPayWeixin", "调用微信支付接口+orderInfo:" + orderInfo);
        PayTracer.trace(activity, true, "pay_weixin_start", false, false, null);
        String bank_trade_code = "";
        String inner_trade_code = "";
        String channel_type = "";
        String url = "";
        String angent_id = "";
        try {
            JSONObject json = new JSONObject(orderInfo);
            bank_trade_code = json.optString("bank_trade_code");
            inner_trade_code = json.optString("inner_trade_code");
            channel_type = json.optString("channel_type");
            url = json.optString("url");
            angent_id = json.optString("angent_id");
            json.optString("now_params");
        } catch (JSONException e) {
            LogUtils2.error("QiHooPayWeixin", e.toString());
            callback.onPayResult(PayResult.FAILURE, "", orderInfo);
            return;
        }

        //渠道类型为空时跳转到wap页面
        if (TextUtils.isEmpty(channel_type)) {
            //跳转到wap页面
            PrefsUtils.putBoolean(activity, "weixin_wap_pay", true);
            // An empty channel_type and the four *_WAP channels follow the same path: set the
            // weixin_wap_pay preference, publish orderId as APayContainer.wapPayOrderId, and open
            // the url if present; with an empty url nothing opens and no result is reported here.
            APayContainer.wapPayOrderId = orderId;
            if (!TextUtils.isEmpty(url)) {
                // Orientation is read from the activity's current configuration so the web page
                // opens in the same orientation.
                boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                openWapPage(activity, isLandscape, url);
            }

        } else if (channel_type.equals("HEEPAY_WEIXIN")) {//如果通过的是汇付宝渠道，进行汇付宝SDK的支付
            // HPlugin gets the agent id from the reply, or the fixed fallback string when the
            // reply has none.
            if (TextUtils.isEmpty(angent_id)) {
                angent_id = "YOUR_HEEPAY_AGENT_ID";
            }
            // APayContainer.heepayOrderId is set only after HPlugin.pay has returned.
            payByHeepay(bank_trade_code, inner_trade_code, angent_id);
            //暂时保存orderId
            APayContainer.heepayOrderId = orderId;
        } else if (channel_type.equals("HEEPAY_WEIXIN_WAP")) {
            //跳转到wap页面
            PrefsUtils.putBoolean(activity, "weixin_wap_pay", true);
            APayContainer.wapPayOrderId = orderId;
            if (!TextUtils.isEmpty(url)) {
                boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                openWapPage(activity, isLandscape, url);
            }
        } else if (channel_type.equals("IPAY_WEIXIN_WAP")) {
            //跳转到wap页面
            PrefsUtils.putBoolean(activity, "weixin_wap_pay", true);
            APayContainer.wapPayOrderId = orderId;
            if (!TextUtils.isEmpty(url)) {
                boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                openWapPage(activity, isLandscape, url);
            }
        } else if (channel_type.equals("CIB_WEIXIN_WAP")) {
            //跳转到wap页面
            PrefsUtils.putBoolean(activity, "weixin_wap_pay", true);
            APayContainer.wapPayOrderId = orderId;
            if (!TextUtils.isEmpty(url)) {
                boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                openWapPage(activity, isLandscape, url);
            }
        } else if (channel_type.equals("FAC_WEIXIN_WAP")) {
            //跳转到wap页面
            PrefsUtils.putBoolean(activity, "weixin_wap_pay", true);
            APayContainer.wapPayOrderId = orderId;
            if (!TextUtils.isEmpty(url)) {
                boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                openWapPage(activity, isLandscape, url);
            }
        } else {
            // Any other channel name is reported as FAILURE with the raw paydata as the message.
            callback.onPayResult(PayResult.FAILURE, "", orderInfo);
        }
    }

    /**
     * Static and reads no instance state, so any caller with an activity can open the page.
     */
    public static void openWapPage(Activity context, boolean isLandscape, String loadUrl) {
        // The network state is refreshed before it is read, so the check reflects the current
        // connection; with none a toast is shown and no page opens.
        NetworkUtil.refreshState(context);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, LoginStrings.get(LoginStrings.StringKey.network_not_connected));
            return;
        }
        try {
            // The container activity is looked up by name and launched by class name in the
            // caller's own package, so it must be declared in the host app; a missing class or
            // failed start is logged and swallowed, with no result sent to any listener.
            Class<?> cls = Class
                    .forName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
            if (cls != null) {
                Intent it = new Intent();
                it.putExtra("function_code",
                        263);// 功能编号
                it.putExtra("WEBVIEW_LAYER_EXTRA_TITLE", "微信支付");
                it.putExtra("WEBVIEW_LAYER_EXTRA_URL", loadUrl);
                it.putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false);
                // screen_orientation carries a boolean, true for landscape, not an orientation
                // constant.
                it.putExtra("screen_orientation", isLandscape);
                it.putExtra("is_in_sdk_call", true);
                it.setClassName(context.getPackageName(), cls.getName());
                context.startActivity(it);
            }
        } catch (Exception e) {
            LogUtils2.error("QiHooPayWeixin", "", e);
        }
    }

    /**
     * Fields are joined as bank trade code, agent id, inner trade code, then 30, which differs
     * from the parameter order; e.g. B1, I1, A1 gives "B1,A1,I1,30". The local payData shadows the
     * field and leaves it unchanged.
     */
    private void payByHeepay(String bankTradeCode, String innerCode, String agentId) {
        // 汇付宝支付参数：交易码,代理号,内部交易码,30
        String payData = bankTradeCode + "," + agentId + "," + innerCode + ",30";
        HPlugin.pay(activity, payData);
    }
}
