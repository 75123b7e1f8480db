package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for 360's Holmes anti-fraud servers (config.holmes.example, profile.holmes.example, log.holmes.example).
 * The config answer enables every profile field the SDK knows, offers SDK build 2 and carries an AES key made from the
 * request's app key and device id (m2); a request without an app key gets code 1 (refused). An uploaded profile is
 * decrypted with that key and stored, and a device whose profile is stored gets code 2 ("already collected").
 * GET /holmes/profile?appkey=..&m2=.. shows what it holds for a device: its config requests and uploads counted, its
 * last profile.
 */
class HolmesBackend {
    private static final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    static void register() {
        StandInServer.route("/holmes/config", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            JsonObject device = device(params.get("appkey"), params.get("m2"));
            device.addProperty("configs", device.get("configs").getAsInt() + 1);
            if (params.get("appkey") == null || params.get("appkey").isEmpty()) {
                StandInServer.json(exchange, "{\"code\":1}");
                return;
            }
            if (device.has("profile")) {
                StandInServer.json(exchange, "{\"code\":2}");
                return;
            }
            JsonObject config = new JsonObject();
            config.addProperty("config_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            config.addProperty("cloud_config_version", "1.0");
            config.addProperty("cloud_config_version_num", 1);
            config.addProperty("risk_characteristics", "[]");
            config.addProperty("aes_key", Base64.getEncoder().encodeToString(key(params.get("appkey"), params.get("m2"))));
            config.addProperty("log_profile_upload_interval", 60 * 60 * 1000);
            config.addProperty("cloud_server_update_interval", 10 * 60 * 1000);
            config.addProperty("ishttp", 0);
            config.addProperty("sdk_update_info", "{\"sdkUpdateVersion\":2}");
            JsonObject info = new JsonObject();
            info.add("class_field", fields("class",
                    "TelephonyManager", "aid,sid,$m2,nq2,nq3,nq4,nq5,nq22,nq49,mid,nq50,nq51,nq52,nq55",
                    "BatteryManager", "level,scale,plugged,temperature",
                    "Build", "nq17,nq18,nq19,nq20,nq25,nq26,nq27,nq28,nq29,nq30,nq31",
                    "DisplayMetrics", "nq6,nq7,nq8,nq9,nq11",
                    "PackageManager", "nq15",
                    "Settings.System.getString", "nq10,nq23,nq24,nq47"));
            info.add("commands", fields("command", "settings list global", "nq36,nq37", "getprop", "nq39,nq40,nq41"));
            info.add("files", new JsonArray());
            info.add("filescpu", fields("path", "/proc/cpuinfo", "nq32", "/sys/devices/system/cpu/", "nq33"));
            config.add("devices_info", info);
            String data = Base64.getEncoder().encodeToString(config.toString().getBytes(StandardCharsets.UTF_8));
            StandInServer.json(exchange, "{\"code\":0,\"data\":\"" + data + "\"}");
        });
        StandInServer.route("/holmes/profile", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                Map<String, String> params = StandInServer.params(exchange);
                StandInServer.json(exchange, device(params.get("appkey"), params.get("m2")).toString());
                return;
            }
            JsonObject upload = JsonParser.parseString(new String(StandInServer.body(exchange), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            String appkey = upload.get("appkey").getAsString();
            String m2 = upload.get("m2").getAsString();
            byte[] profile = StandInServer.aesDecrypt(key(appkey, m2), upload.get("data").getAsString());
            JsonObject device = device(appkey, m2);
            device.add("profile", JsonParser.parseString(new String(profile, StandardCharsets.UTF_8)));
            device.add("native", upload.get("native"));
            device.addProperty("uploads", device.get("uploads").getAsInt() + 1);
            StandInServer.json(exchange, "{\"code\":0}");
        });
        StandInServer.route("/holmes/error", exchange -> {
            System.out.println("holmes error report: " + new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
            StandInServer.json(exchange, "{\"code\":0}");
        });
    }

    private static JsonObject device(String appkey, String m2) {
        return devices.computeIfAbsent(appkey + "/" + m2, k -> {
            JsonObject device = new JsonObject();
            device.addProperty("configs", 0);
            device.addProperty("uploads", 0);
            return device;
        });
    }

    /** The device's AES key (also the IV): the MD5 of app key and m2. */
    private static byte[] key(String appkey, String m2) throws IOException {
        try {
            return MessageDigest.getInstance("MD5").digest((appkey + m2).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** [{keyName: name, "fields": ["f:1", ...]}, ...] from pairs of name and comma-separated fields. */
    private static JsonArray fields(String keyName, String... pairs) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            JsonObject entry = new JsonObject();
            entry.addProperty(keyName, pairs[i]);
            JsonArray enabled = new JsonArray();
            for (String field : pairs[i + 1].split(",")) {
                enabled.add(field + ":1");
            }
            entry.add("fields", enabled);
            array.add(entry);
        }
        return array;
    }
}
