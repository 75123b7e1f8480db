package com.qihoo.pushsdk.message;

import java.util.Map;

/**
 * Stand-in for the QPush client core's protocol message (the QPush SDK is not served): a message type and its
 * named parameters.
 */
public class MessageParams {
    private final int type;
    private final Map<String, String> params;

    public MessageParams(int type, Map<String, String> params) {
        this.type = type;
        this.params = params;
    }

    public int getType() {
        return type;
    }

    public String getParam(String name) {
        return params.get(name);
    }
}
