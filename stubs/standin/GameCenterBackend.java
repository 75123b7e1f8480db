package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the 360 game-centre login plugin's servers: the sign-in service (login.example: account login gives
 * an access token for a session token, sent in the Session-Token header, web login gives an authorization code for
 * an app key), the login-page statistic (stats.example: records one stat per device id, /count reads it back) and
 * the CDN's minimum app-store service version file (cdn.example).
 */
class GameCenterBackend {
    static final int MIN_APPSTORE_VERSION = 300;
    private static final Map<String, Integer> loginStats = new ConcurrentHashMap<>();

    static void register() {
        StandInServer.route("/gamecenter/auth", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                String token = exchange.getRequestHeaders().getFirst("Session-Token");
                StandInServer.json(exchange, token == null || token.isEmpty()
                        ? "{\"errno\":4010201,\"errmsg\":\"登录已失效,请重新登录\"}"
                        : "{\"errno\":0,\"data\":{\"user_id\":\"" + p.get("user_id") + "\",\"access_token\":\""
                        + UUID.randomUUID() + "\",\"expires_in\":\"36000\",\"step\":" + p.get("step") + "}}");
            }
        });
        StandInServer.route("/gamecenter/authorize", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                String appKey = p.get("client_id");
                StandInServer.json(exchange, appKey == null || appKey.isEmpty()
                        ? "{\"errno\":-1,\"errmsg\":\"no app key\"}"
                        : "{\"errno\":0,\"data\":{\"code\":\"" + UUID.randomUUID() + "\",\"redirect_uri\":\""
                        + p.get("redirect_uri") + "\"}}");
            }
        });
        StandInServer.route("/system/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                String mid = p.get("mid");
                if (exchange.getRequestURI().getPath().endsWith("/count")) {
                    Integer count = loginStats.get(String.valueOf(mid));
                    StandInServer.json(exchange, "{\"count\":" + (count == null ? 0 : count) + "}");
                } else if (mid == null || mid.isEmpty() || p.get("pagetype") == null || p.get("pagetype").isEmpty()) {
                    StandInServer.json(exchange, "{\"status\":0}");
                } else {
                    loginStats.merge(mid, 1, Integer::sum);
                    StandInServer.json(exchange, "{\"status\":1}");
                }
            }
        });
        StandInServer.route("/html/gamecenter/zssdkver.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.json(exchange, "{\"minver\":" + MIN_APPSTORE_VERSION + "}");
            }
        });
    }
}
