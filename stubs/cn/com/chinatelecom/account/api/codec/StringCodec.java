package cn.com.chinatelecom.account.api.codec;

import java.util.Base64;

/** Stand-in for the China Telecom account sign-in SDK's text codec: Base64 (the form Helper.eneulret writes). */
public class StringCodec {
    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
