/*
 * Single-method listener that receives only the exception outcome.
 */
package com.nortevan.interfaces;

public interface GoatIDispatcherError extends GoatIDispatcher {

    void onError(Exception e);
}
