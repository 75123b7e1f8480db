package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Stand-in for the 360 statistics (QDAS) servers (qdas.example, alt.qdas.example): it decodes and keeps the
 * packages (/qdas/asdk), daily headers (/qdas/spg), activations (/qdas/active[/imei]) and adv events (/qdas/adv) it
 * receives, answers the control policy (/qdas/control/<appkey>.html), and lists what it got (/qdas/received).
 */
class QdasBackend {
    private static final byte[] ACTIVE_KEY = "iK2&zC226yU4aS51".getBytes(StandardCharsets.UTF_8);
    private static final List<JsonObject> received = new ArrayList<>();
    /** a policy set by a test's own call, answered once */
    private static final Map<String, String> nextPolicy = new HashMap<>();

    static void register() {
        StandInServer.route("/qdas/asdk", QdasBackend::content);
        StandInServer.route("/qdas/spg", QdasBackend::content);
        StandInServer.route("/qdas/active", exchange -> {
            Map<String, String> form = rawForm(exchange);
            CRC32 crc = new CRC32();
            crc.update(form.get("c").getBytes(StandardCharsets.UTF_8));
            if (!String.valueOf(crc.getValue()).equals(form.get("r"))) {
                StandInServer.reply(exchange, 400, "text/plain", "crc");
                return;
            }
            keep(exchange, form.get("k"), JsonParser.parseString(new String(StandInServer.aesDecrypt(ACTIVE_KEY, form.get("c")), StandardCharsets.UTF_8)));
        });
        StandInServer.route("/qdas/adv", exchange -> {
            Map<String, String> form = rawForm(exchange);
            JsonObject fields = new JsonObject();
            form.forEach(fields::addProperty);
            keep(exchange, form.get("appkey"), fields);
        });
        StandInServer.route("/qdas/control/", exchange -> {
            String name = exchange.getRequestURI().getPath().replaceAll(".*/|\\.html$", "");
            synchronized (nextPolicy) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    nextPolicy.put(name, new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
                    StandInServer.reply(exchange, 200, "text/plain", "set");
                    return;
                }
                String policy = nextPolicy.remove(name);
                String appKey = name.replaceAll("_beta$", "");
                StandInServer.json(exchange, policy != null ? policy
                        : "{\"a\":\"" + appKey + "\",\"l\":2097151,\"g\":{\"r\":0}}");
            }
        });
        StandInServer.route("/qdas/received", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            long since = Long.parseLong(params.getOrDefault("since", "0"));
            JsonArray list = new JsonArray();
            synchronized (received) {
                for (JsonObject record : received) {
                    if (record.get("at").getAsLong() >= since && record.get("k").getAsString().equals(params.get("k"))) {
                        list.add(record);
                    }
                }
            }
            StandInServer.json(exchange, list.toString());
        });
    }

    /** p=...&k=<appkey>&content=<url-encoded JSON> */
    private static void content(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        keep(exchange, params.get("k"), JsonParser.parseString(params.get("content")));
    }

    private static void keep(HttpExchange exchange, String appKey, JsonElement data) throws IOException {
        JsonObject record = new JsonObject();
        record.addProperty("path", exchange.getRequestURI().getPath());
        record.addProperty("k", String.valueOf(appKey));
        record.addProperty("at", System.currentTimeMillis());
        record.add("data", data);
        synchronized (received) {
            received.add(record);
        }
        System.out.println("qdas <- " + record);
        StandInServer.reply(exchange, 200, "text/plain", "ok");
    }

    /** A form body whose values are not URL-encoded (Base64 text, "$retain1"). */
    private static Map<String, String> rawForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(StandInServer.body(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            form.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return form;
    }
}
