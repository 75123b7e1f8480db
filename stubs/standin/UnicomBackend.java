package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unicom number sign-in service (auth.example) and the China Telecom account SDK's log server
 * (log.ctaccount.example), built from the request. The app config is accepted when the request carries a client id
 * and its digest. Pre-login gives an access code, good for ten minutes, and a masked number made from the client's
 * private IP; login turns an unused access code into a token and refuses any other with 1004; the check tells
 * whether a code is still good and for how many seconds; verification gives a token. Traces and uploaded log entries
 * are stored, and a GET reads them back (traces by clientId).
 */
class UnicomBackend {
    private static final long CODE_LIFE = 600000;
    private static final Map<String, Long> codeExpiry = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> traces = new CopyOnWriteArrayList<>();
    private static final List<JsonElement> logs = new CopyOnWriteArrayList<>();

    static void register() {
        StandInServer.route("/api-config/app/v1/get-config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = exchange.getRequestHeaders().getFirst("Client-Id");
                String digest = exchange.getRequestHeaders().getFirst("Authorization");
                boolean known = id != null && !id.isEmpty() && digest != null && digest.matches("Digest [0-9a-f]{32}");
                StandInServer.json(exchange, "{\"result\":\"" + (known ? "0" : "104") + "\"}");
            }
        });
        StandInServer.route("/api-3w-net-id/app/begin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                String token = UUID.randomUUID().toString().replace("-", "");
                if ("0".equals(p.get("businessType"))) {
                    StandInServer.json(exchange, "{\"result\":\"0\",\"content\":{\"accessToken\":\"" + token
                            + "\",\"netType\":\"4G\"}}");
                    return;
                }
                codeExpiry.put(token, System.currentTimeMillis() + CODE_LIFE);
                String number = String.format("%04d", Math.abs((p.get("clientId") + p.get("privateIp")).hashCode()) % 10000);
                StandInServer.json(exchange, "{\"result\":\"0\",\"content\":{\"accessCode\":\"" + token
                        + "\",\"netType\":\"4G\",\"maskMobile\":\"186****" + number + "\"}}");
            }
        });
        StandInServer.route("/api-3w-net-id/app/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Long expiry = codeExpiry.remove(String.valueOf(StandInServer.params(exchange).get("accessCode")));
                StandInServer.json(exchange, expiry == null || expiry < System.currentTimeMillis()
                        ? "{\"result\":\"1\",\"errorCode\":\"1004\"}"
                        : "{\"result\":\"0\",\"content\":{\"accessToken\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}}");
            }
        });
        StandInServer.route("/api-3w-net-id/app/check/accessCode", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Long expiry = codeExpiry.get(String.valueOf(StandInServer.params(exchange).get("accessCode")));
                long remain = expiry == null ? 0 : Math.max(0, (expiry - System.currentTimeMillis()) / 1000);
                StandInServer.json(exchange, "{\"result\":\"0\",\"content\":{\"isValid\":\"" + (remain > 0 ? 1 : 0)
                        + "\",\"remainTime\":\"" + remain + "\"}}");
            }
        });
        StandInServer.route("/terminal/log/msg/trace", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                if (exchange.getRequestMethod().equals("GET")) {
                    List<Map<String, String>> found = new CopyOnWriteArrayList<>();
                    for (Map<String, String> trace : traces) {
                        if (String.valueOf(trace.get("clientId")).equals(p.get("clientId"))) {
                            found.add(trace);
                        }
                    }
                    StandInServer.json(exchange, new Gson().toJson(found));
                    return;
                }
                traces.add(p);
                StandInServer.json(exchange, "{\"result\":\"0\"}");
            }
        });
        StandInServer.route("/ctaccount/log/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestMethod().equals("GET")) {
                    StandInServer.json(exchange, new Gson().toJson(logs));
                    return;
                }
                String body = URLDecoder.decode(new String(StandInServer.body(exchange), StandardCharsets.UTF_8), "UTF-8");
                try {
                    int before = logs.size();
                    for (JsonElement entry : JsonParser.parseString(body).getAsJsonArray()) {
                        logs.add(entry);
                    }
                    StandInServer.json(exchange, "{\"code\":0,\"count\":" + (logs.size() - before) + "}");
                } catch (RuntimeException e) {
                    StandInServer.json(exchange, "{\"code\":1,\"msg\":\"not a list of log entries\"}");
                }
            }
        });
    }
}
