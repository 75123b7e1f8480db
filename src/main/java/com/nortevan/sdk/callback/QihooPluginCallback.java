package com.nortevan.sdk.callback;

public class QihooPluginCallback implements QihooCallback {

    @Override
    public void done(String orderId) {

    }

    @Override
    public void doneWithParams(String orderId, String productId) {

    }
}
