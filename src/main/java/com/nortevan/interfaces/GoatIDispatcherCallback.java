/*
 * Listener for all three outcomes: success with data, failure code with message, or exception.
 */
package com.nortevan.interfaces;

public interface GoatIDispatcherCallback<T> extends GoatIDispatcher<T> {

    void onSuccess(String message, T data);

    void onFailure(int code, String msg);

    void onError(Exception e);
}
