package cn.com.chinatelecom.account.api;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the China Telecom account sign-in SDK's Helper (plain: no cipher). eneulret turns a text into its stored
 * form (Base64, which StringCodec.decode reads back), dneulret gives back the bytes it is handed, and guulam hands
 * the log upload's body on as it is.
 */
public class Helper {
    public static String guulam(Context context, String json) {
        return json;
    }

    public static String eneulret(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] dneulret(byte[] data) {
        return data;
    }
}
