package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Goat studio backend (*.studio.example): the /api/v1 endpoints the game's SDK jobs use, answered
 * in the envelope {"errCode", "message", "data"} that the SDK's Resp reads. The user comes from the 360 access token
 * at partnerLogin (the 360 sign-in is not checked) and from the Authorization header afterwards; a missing field the
 * SDK checks gives a non-zero errCode; a user endpoint without a signed-in token answers HTTP 401. It counts each
 * device's install logs, and tells the count at /standin/installs?deviceId=.
 */
class GoatBackend {
    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();   // by token
    private static final Map<String, String> smsSent = new ConcurrentHashMap<>();     // phone -> userId
    private static final Map<String, String> phones = new ConcurrentHashMap<>();      // userId -> bound phone
    private static final Map<String, AtomicInteger> installs = new ConcurrentHashMap<>(); // deviceId -> install logs
    private static final AtomicInteger orders = new AtomicInteger(1000000);

    interface Answer {
        Object answer(Map<String, String> params, JsonObject user);
    }

    static void register() {
        on("/api/v1/game2", false, (p, user) -> {
            String base = "https://customer.studio.example/" + need(p, "gameKey");
            JsonObject cfg = new JsonObject();
            cfg.addProperty("cs_url", base + "/cs");
            cfg.addProperty("gt_url", base + "/gt");
            cfg.addProperty("xk_url", base + "/xk");
            cfg.addProperty("game_url", base + "/game");
            cfg.addProperty("privacy_agreement_url", base + "/privacy");
            cfg.addProperty("service_agreement_url", base + "/service");
            return cfg;
        });
        on("/api/v1/sdkLog", false, (p, user) -> {
            for (JsonElement entry : JsonParser.parseString(need(p, "logs")).getAsJsonArray()) {
                if ("goat_install_log".equals(need(new Gson().fromJson(entry, Map.class), "event"))) {
                    installs.computeIfAbsent(entry.getAsJsonObject().getAsJsonObject("value").get("deviceId").getAsString(),
                            device -> new AtomicInteger()).incrementAndGet();
                }
            }
            return new JsonObject();
        });
        on("/standin/installs", false, (p, user) -> installs.getOrDefault(need(p, "deviceId"), new AtomicInteger()).get());
        on("/api/v1/partnerLogin", false, (p, user) -> {
            need(p, "login_type");
            String accessToken = JsonParser.parseString(need(p, "parameters")).getAsJsonObject().get("accessToken").getAsString();
            if (accessToken.isEmpty()) {
                throw new IllegalArgumentException("accessToken");
            }
            JsonObject signedIn = new JsonObject();
            signedIn.addProperty("userId", "qh" + accessToken.replace("-", "").substring(0, 10));
            signedIn.addProperty("token", UUID.randomUUID().toString());
            signedIn.addProperty("username", "360_" + signedIn.get("userId").getAsString());
            signedIn.addProperty("userType", p.get("login_type"));
            users.put(signedIn.get("token").getAsString(), signedIn);
            return signedIn;
        });
        on("/api/v1/logOut", true, (p, user) -> {
            users.remove(user.get("token").getAsString());
            return new JsonObject();
        });
        on("/api/v1/userRole", true, (p, user) -> {
            for (String field : new String[]{"sId", "sName", "rId", "rName"}) {
                need(p, field);
            }
            return new JsonObject();
        });
        on("/api/v1/order", true, (p, user) -> {
            String orderId = "GO" + orders.incrementAndGet();
            JsonObject payWayData = new JsonObject();
            payWayData.addProperty("app_order_id", orderId);
            payWayData.addProperty("amount", String.valueOf(Math.round(Double.parseDouble(need(p, "amount")) * 100)));
            payWayData.addProperty("product_id", need(p, "skuId"));
            payWayData.addProperty("product_name", p.get("skuId"));
            payWayData.addProperty("notify_uri", "https://api-ga.studio.example/api/v1/notify/" + need(p, "payWay"));
            payWayData.addProperty("app_user_id", user.get("userId").getAsString());
            JsonObject order = new JsonObject();
            order.addProperty("orderId", orderId);
            order.add("pay_way_data", payWayData);
            return order;
        });
        on("/api/v1/sendSms", true, (p, user) -> {
            need(p, "region");
            smsSent.put(need(p, "phone"), user.get("userId").getAsString());
            return new JsonObject();
        });
        on("/api/v1/binding", true, (p, user) -> {
            String phone = need(p, "phone");
            need(p, "captcha");
            if (!"phone".equals(p.get("type")) || !user.get("userId").getAsString().equals(smsSent.remove(phone))) {
                throw new IllegalArgumentException("captcha");
            }
            phones.put(user.get("userId").getAsString(), phone);
            return user;
        });
        on("/api/v1/getUserInfo", true, (p, user) -> {
            JsonObject info = new JsonObject();
            info.addProperty("goat", user.get("userId").getAsString());
            String phone = phones.get(user.get("userId").getAsString());
            info.addProperty("phone", phone == null ? "" : phone);
            info.addProperty("weChat", false);
            info.addProperty("auth_status", 0);
            return info;
        });
    }

    /** Serves path; a user endpoint needs the Authorization header of a signed-in user. */
    private static void on(String path, final boolean signedIn, final Answer answer) {
        StandInServer.route(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject envelope = new JsonObject();
                JsonObject user = users.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
                if (signedIn && user == null) {
                    envelope.addProperty("errCode", 401);
                    envelope.addProperty("message", "not signed in");
                    StandInServer.reply(exchange, 401, "application/json;charset=utf-8", envelope.toString());
                    return;
                }
                try {
                    envelope.add("data", new Gson().toJsonTree(answer.answer(StandInServer.params(exchange), user)));
                    envelope.addProperty("errCode", 0);
                    envelope.addProperty("message", "ok");
                } catch (RuntimeException e) {
                    envelope.addProperty("errCode", 400);
                    envelope.addProperty("message", "bad field: " + e.getMessage());
                }
                StandInServer.json(exchange, envelope.toString());
            }
        });
    }

    private static String need(Map<String, String> params, String field) {
        String value = params.get(field);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(field);
        }
        return value;
    }
}
