/*
 * Singleton that delivers a response outcome to whichever listener interface a dispatcher
 * implements. Each of the three methods ignores a null dispatcher and prefers the full
 * GoatIDispatcherCallback. Otherwise it falls back to the matching single-method interface, and a
 * dispatcher implementing neither gets nothing. It also holds one GoatListener that is told about
 * every successful GoatUser result.
 */
package com.nortevan.interfaces;

import com.nortevan.bean.GoatUser;
import com.nortevan.open.interfaces.GoatListener;

public class GoatIDispatcherManager {

    private static volatile GoatIDispatcherManager INSTANCE;
    /**
     * Set and read from outside this class; while it is null, user updates are not forwarded.
     */
    private GoatListener goatListener;

    private GoatIDispatcherManager() {

    }

    public static GoatIDispatcherManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatIDispatcherManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatIDispatcherManager();
                }
            }
        }
        return INSTANCE;
    }

    public GoatListener getGoatListener() {
        return goatListener;
    }

    public void setGoatListener(GoatListener goatListener) {
        this.goatListener = goatListener;
    }

    public <T> void onSuccess(GoatIDispatcher<T> dispatcher, String message, T data) {
        if (dispatcher == null) {
            return;
        }
        // Callback is tested first, so an object that also implements GoatIDispatcherSuccess gets
        // onSuccess once, not twice.
        if (dispatcher instanceof GoatIDispatcherCallback) {
            GoatIDispatcherCallback<T> callback = (GoatIDispatcherCallback<T>) dispatcher;
            callback.onSuccess(message, data);
        } else if (dispatcher instanceof GoatIDispatcherSuccess) {
            GoatIDispatcherSuccess<T> success = (GoatIDispatcherSuccess<T>) dispatcher;
            success.onSuccess(message, data);
        }
        // Runs after the dispatcher's own callback, and is skipped when the dispatcher is null
        // because of the early return above.
        if(data instanceof GoatUser && goatListener != null) {
            goatListener.updateUserInfo((GoatUser) data);
        }
    }

    public <T> void onFailure(GoatIDispatcher<T> dispatcher, int code, String msg) {
        if (dispatcher == null) {
            return;
        }
        // Same precedence as onSuccess; a dispatcher implementing only GoatIDispatcherSuccess
        // receives no failure at all.
        if (dispatcher instanceof GoatIDispatcherCallback) {
            GoatIDispatcherCallback<T> callback = (GoatIDispatcherCallback<T>) dispatcher;
            callback.onFailure(code, msg);
        } else if (dispatcher instanceof GoatIDispatcherFailure) {
            GoatIDispatcherFailure failure = (GoatIDispatcherFailure) dispatcher;
            failure.onFailure(code, msg);
        }
    }

    public <T> void onError(GoatIDispatcher<T> dispatcher, Exception exception) {
        if (dispatcher == null) {
            return;
        }
        if (dispatcher instanceof GoatIDispatcherCallback) {
            GoatIDispatcherCallback<T> callback = (GoatIDispatcherCallback<T>) dispatcher;
            callback.onError(exception);
        } else if (dispatcher instanceof GoatIDispatcherError) {
            GoatIDispatcherError error = (GoatIDispatcherError) dispatcher;
            error.onError(exception);
        }
    }
}
