package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the Q-coin pay server (qcoinpay.example), a billing service: pay from the Q-coin balance and reset
 * the pay password. Each answer is built from the request's form: errno 1 names the first field missing; a pay
 * request answers unpaid.
 */
class QcoinBackend {
    static void register() {
        route("/qcoin/pay", "bank_code", "token", "ts", "secure_url_paras", "sign");
        route("/qcoin/reset_paypwd", "by", "reset_paypass", "reset_paypass_md5", "token", "ts", "secure_url_paras", "sign");
        route("/qcoin/reset_paypwd_by_answer", "answer", "loginpwd", "paypwd", "paypwdo", "question", "token", "ts",
                "secure_url_paras", "sign");
    }

    private static void route(final String path, final String... required) {
        StandInServer.route(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                String missing = null;
                for (String name : required) {
                    missing = missing != null || isSet(p.get(name)) ? missing : name;
                }
                if (path.endsWith("/pay") && !isSet(p.get("qid_paypwd")) && !isSet(p.get("yaphonepwd"))) {
                    missing = "qid_paypwd";
                } else if ("question".equals(p.get("by")) && !isSet(p.get("reset_answer"))) {
                    missing = "reset_answer";
                } else if ("sms_code".equals(p.get("by")) && !isSet(p.get("reset_smscode"))) {
                    missing = "reset_smscode";
                }
                StandInServer.json(exchange, missing != null ? "{\"errno\":1,\"errmsg\":\"missing " + missing + "\"}"
                        : path.endsWith("/pay") ? "{\"errno\":0,\"data\":{\"token\":\"" + p.get("token")
                        + "\",\"pay_status\":\"unpaid\"}}"
                        : "{\"errno\":0,\"data\":{\"token\":\"" + p.get("token") + "\",\"reset\":1}}");
            }
        });
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }
}
