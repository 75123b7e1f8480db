package com.nortevan.sdk.callback;

public interface QihooCallback {
    void done(String orderId);
    void doneWithParams(String orderId, String productId);
}
