/*
 * Completion callback with two forms: a result alone, or a code with a result.
 */
package com.nortevan.sdk.callback;

public interface QihooCallback {
    void done(String result);
    void doneWithParams(String code, String result);
}
