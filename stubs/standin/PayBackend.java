package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the 360 game-centre WeChat pay order service (pay.example), a billing service. /weixin/order places an
 * order: no access_token gives 4010201 (login expired), an amount that is not a positive number gives 400, and
 * otherwise it answers unpaid: an order id with "code":"S" and the paydata for the requested channel_type (the WAP
 * page, /weixin/wap, for the WAP channels and no channel). Only a test's own call to /weixin/paid?app_order_id=X makes
 * the order X answer paid: an order id without paydata.
 */
class PayBackend {
    private static final AtomicLong orderIds = new AtomicLong(360000);
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();

    static void register() {
        StandInServer.route("/weixin/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                String token = p.get("access_token");
                String amount = String.valueOf(p.get("amount"));
                String channel = p.containsKey("channel_type") ? p.get("channel_type") : "";
                String orderId = "wx" + orderIds.incrementAndGet();
                if (token == null || token.isEmpty()) {
                    StandInServer.json(exchange, "{\"error_code\":4010201,\"error\":\"登录已失效,请重新登录\"}");
                } else if (!amount.matches("[1-9][0-9]*")) {
                    StandInServer.json(exchange, "{\"error_code\":400,\"error\":\"金额错误\"}");
                } else if (paid.contains(String.valueOf(p.get("app_order_id")))) {
                    StandInServer.json(exchange, "{\"error_code\":0,\"order_id\":\"" + orderId + "\"}");
                } else {
                    String url = channel.isEmpty() || channel.endsWith("_WAP")
                            ? "https://pay.example/weixin/wap?order_id=" + orderId : "";
                    String payData = "{\"channel_type\":\"" + channel + "\",\"bank_trade_code\":\"B" + orderId
                            + "\",\"inner_trade_code\":\"I" + orderId + "\",\"url\":\"" + url + "\"}";
                    StandInServer.json(exchange, "{\"error_code\":0,\"order_id\":\"" + orderId + "\",\"code\":\"S\","
                            + "\"paydata\":\"" + payData.replace("\"", "\\\"") + "\"}");
                }
            }
        });
        StandInServer.route("/weixin/paid", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                paid.add(String.valueOf(StandInServer.params(exchange).get("app_order_id")));
                StandInServer.json(exchange, "{\"error_code\":0}");
            }
        });
        StandInServer.route("/weixin/wap", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.reply(exchange, 200, "text/html;charset=utf-8", "<html><body>微信支付：订单 "
                        + StandInServer.params(exchange).get("order_id") + " 未支付</body></html>");
            }
        });
    }
}
