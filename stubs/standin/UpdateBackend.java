package standin;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Stand-in for the update server of the update SDK (com.lanbevan), upgrade-server.example: the update query
 * (/index/upgrade?package=..&version=..) and the APK download (/apk/<package>-<version>.apk). Every package's newest
 * release is version 3 ("3.0"); a query two or more versions behind gets a forced update (updateType 2), one behind an
 * optional one (1), the newest none (0). The APK's bytes are made from its package and version.
 */
class UpdateBackend {
    static final int LATEST = 3;

    static void register() {
        StandInServer.route("/index/upgrade", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String pkg = params.get("package");
            int behind = LATEST - Integer.parseInt(params.get("version"));
            int updateType = behind >= 2 ? 2 : behind == 1 ? 1 : 0;
            byte[] apk = apk(pkg, LATEST);
            StandInServer.json(exchange, String.format("{\"package_name\":\"%s\",\"version_name\":\"%d.0\","
                    + "\"version_code\":%d,\"apk_url\":\"http://upgrade-server.example/apk/%s-%d.apk\","
                    + "\"apk_size\":%d,\"apk_md5\":\"%s\",\"new_version\":%b,\"updateType\":%d,"
                    + "\"update_txt\":\"%s %d.0 is out.\",\"config\":{\"keepLive\":1,\"liveCount\":5}}",
                    pkg, LATEST, LATEST, pkg, LATEST, apk.length, md5(apk), updateType != 0, updateType, pkg, LATEST));
        });
        StandInServer.route("/apk/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/apk/".length()).replace(".apk", "");
            int dash = name.lastIndexOf('-');
            StandInServer.reply(exchange, 200, "application/vnd.android.package-archive",
                    apk(name.substring(0, dash), Integer.parseInt(name.substring(dash + 1))));
        });
    }

    static byte[] apk(String pkg, int version) {
        return ("stand-in APK of " + pkg + " version " + version + "\n").getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] bytes) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
