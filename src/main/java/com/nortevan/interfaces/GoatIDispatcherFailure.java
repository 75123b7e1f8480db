/*
 * Single-method listener that receives only failure code and message.
 */
package com.nortevan.interfaces;

public interface GoatIDispatcherFailure extends GoatIDispatcher{

    void onFailure(int code, String msg);
}
