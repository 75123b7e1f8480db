/*
 * QihooCallback implementation whose two methods receive a result and do nothing with it.
 */
package com.nortevan.sdk.callback;

public class QihooPluginCallback implements QihooCallback {

    @Override
    public void done(String result) {

    }

    @Override
    public void doneWithParams(String code, String result) {

    }
}
