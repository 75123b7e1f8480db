package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the 360 game-centre notice service (notice.example): a notice of the asked type for the app, addressed
 * to the user ("玩家" without user_id); error_code 1 without an app id or a type.
 */
class NoticeBackend {
    static void register() {
        StandInServer.route("/gamecenter/notice", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                String appId = p.get("appid");
                String type = p.get("type_id");
                String user = p.containsKey("user_id") ? p.get("user_id") : "玩家";
                StandInServer.json(exchange, appId == null || appId.isEmpty() || type == null || type.isEmpty()
                        ? "{\"error_code\":1,\"error_msg\":\"appid and type_id are needed\"}"
                        : "{\"error_code\":0,\"notice\":{\"title\":\"公告 " + type + " (app " + appId + ")\",\"content\":\""
                        + user + "，欢迎回来！\"}}");
            }
        });
    }
}
