package com.qihoo.gamecenter.sdk.pay.weixin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.heepay.plugin.api.HPlugin;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.net.HttpHelper;
import com.qihoo.gamecenter.sdk.pay.result.PayResult;
import com.qihoo.gamecenter.sdk.pay.result.PayResultListener;
import com.qihoo.gamecenter.sdk.pay.view.APayContainer;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.qpush.report.QdasStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeixinPayTest {
    public static final String ORDER = "https://pay.example/weixin/order?access_token=token-1&amount=600";

    /** A result that reached the listener: "code|orderId|msg". */
    static class Result implements PayResultListener {
        String value;

        @Override
        public void onPayResult(int code, String orderId, String msg) {
            value = code + "|" + orderId + "|" + msg;
        }
    }

    public static Activity activityWithWeChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        return activity;
    }

    /** Starts a pay and runs the main looper until the listener is called or the order goes to WeChat's channel. */
    public static String pay(Activity activity, String url) throws InterruptedException {
        Result result = new Result();
        int heepay = HPlugin.requests.size();
        new WeixinPay().startPay(activity, url, result);
        for (int i = 0; i < 200 && result.value == null && HPlugin.requests.size() == heepay
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result.value;
    }

    /** The test's own call to the billing stand-in: the user paid the order with this app order id. */
    public static void markPaid(Activity activity, String appOrderId) {
        assertNotNull(HttpHelper.doGet(activity, "https://pay.example/weixin/paid?app_order_id=" + appOrderId, null));
    }

    @Test
    public void withoutWeChatThePayFailsAtOnce() throws Exception {
        Result result = new Result();
        new WeixinPay().startPay(Robolectric.buildActivity(Activity.class).setup().get(), ORDER, result);
        assertEquals(PayResult.FAILURE + "||未安装微信客户端", result.value);
    }

    @Test
    public void unpaidOrderGoesToHeepayOrToTheWapPage() throws Exception {
        Activity activity = activityWithWeChat();
        assertNull("awaits Heepay's answer", pay(activity, ORDER + "&channel_type=HEEPAY_WEIXIN"));
        String orderId = APayContainer.heepayOrderId;
        assertEquals("B" + orderId + ",YOUR_HEEPAY_AGENT_ID,I" + orderId + ",30",
                HPlugin.requests.get(HPlugin.requests.size() - 1));

        assertNull("awaits the WAP page", pay(activity, ORDER));
        assertTrue(activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0)
                .getBoolean("weixin_wap_pay", false));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(263, page.getIntExtra("function_code", 0));
        String url = "https://pay.example/weixin/wap?order_id=" + APayContainer.wapPayOrderId;
        assertEquals(url, page.getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, page).setup().get();
        assertEquals("微信支付", container.getTitle());
        ViewGroup content = container.findViewById(android.R.id.content);
        WebView web = (WebView) content.getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the pay page runs its script, stays in the container and hands its weixin: link to WeChat
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, url));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=p1"));
        assertEquals("weixin://wap/pay?prepayid=p1", shadowOf(container).getNextStartedActivity().getDataString());
    }

    @Test
    public void paidOrderSucceedsWithItsOrderId() throws Exception {
        Activity activity = activityWithWeChat();
        String appOrderId = UUID.randomUUID().toString();
        String unpaid = ORDER + "&channel_type=HEEPAY_WEIXIN&app_order_id=" + appOrderId;
        assertNull(pay(activity, unpaid));
        markPaid(activity, appOrderId);
        String paid = pay(activity, unpaid);
        assertTrue(paid, paid.matches(PayResult.SUCCESS + "\\|wx\\d+\\|"));
    }

    @Test
    public void orderAnswersMapToResults() throws Exception {
        Activity activity = activityWithWeChat();
        long since = System.currentTimeMillis();
        assertEquals(PayResult.TOKEN_INVALID + "||登录已失效,请重新登录",
                pay(activity, "https://pay.example/weixin/order?amount=600"));
        assertEquals(PayResult.ORDER_FAILURE + "||金额错误",
                pay(activity, "https://pay.example/weixin/order?access_token=t&amount=-1"));
        // the failure's event, with its reason, reaches the statistics SDK
        QdasStandIn.drain();
        QHStatAgent.upload(activity);
        QdasStandIn.await(since, "asdk", "360sdk_pay_wxpay_fail", "400:金额错误");
        assertEquals(PayResult.LOCERROR + "||下单请求失败", pay(activity, "https://nowhere.example/order"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        try {
            String[][] cases = {
                    {"{\"error_code\":4009912,\"error\":\"x\"}", PayResult.QT_INVALID + "||登录已失效,请重新登录"},
                    {"{\"error_code\":4009909,\"error\":\"限额\"}", PayResult.ORDER_FAILURE + "||限额"},
                    {"{\"error_code\":500,\"error\":\"繁忙\"}", PayResult.ORDER_FAILURE + "||繁忙"},
                    {"{\"error_code\":0}", PayResult.ORDER_FAILURE + "||获取订单号失败"},
                    {"{\"order_id\":\"o1\"}", PayResult.FAILURE + "||"},
                    {"{\"code\":\"F\",\"paydata\":\"refused\",\"order_id\":\"o2\"}", PayResult.FAILURE + "||refused"},
                    {"{\"code\":\"S\",\"paydata\":\"\"}", PayResult.ORDER_FAILURE + "||获取订单号失败"},
                    {"not json", PayResult.ORDER_FAILURE + "||"},
            };
            for (String[] c : cases) {
                String url = "http://localhost:" + server.getAddress().getPort() + "/?" + URLEncoder.encode(c[0], "UTF-8");
                assertEquals(c[0], c[1], pay(activity, url));
            }
        } finally {
            server.stop(0);
        }
    }
}
