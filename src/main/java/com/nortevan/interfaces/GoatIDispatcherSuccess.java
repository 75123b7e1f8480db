package com.nortevan.interfaces;

/**
 * The success-only variant: failures and errors sent to it are dropped.
 */
public interface GoatIDispatcherSuccess<T> extends GoatIDispatcher<T> {

    void onSuccess(String message, T data);
}
