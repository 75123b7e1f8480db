/*
 * Wraps a GoatIDispatcher so a progress overlay is shown while a request runs. The constructor
 * shows it on the given Activity, and each outcome dismisses it before forwarding to
 * GoatIDispatcherManager. Failures and errors also show a short toast with their message.
 */
package com.nortevan.network.callback;

import android.app.Activity;
import android.widget.Toast;

import com.nortevan.base.view.ProgressHUD;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;

public class GoatIDispatcherWithLoading<T> implements GoatIDispatcherCallback<T> {
    private GoatIDispatcher<T> iDispatcher;
    private Activity activity;

    public GoatIDispatcherWithLoading(Activity activity, GoatIDispatcher<T> iDispatcher) {
        this.iDispatcher = iDispatcher;
        this.activity = activity;
        // The overlay appears as soon as the wrapper is built, so create it right before starting
        // the request.
        ProgressHUD.show(activity);
    }

    @Override
    public void onSuccess(String message, T data) {
        ProgressHUD.dismiss(activity);
        GoatIDispatcherManager.getInstance().onSuccess(iDispatcher, message, data);
    }

    @Override
    public void onFailure(int code, String message) {
        ProgressHUD.dismiss(activity);
        toast(message);
        GoatIDispatcherManager.getInstance().onFailure(iDispatcher, code, message);
    }

    @Override
    public void onError(Exception e) {
        ProgressHUD.dismiss(activity);
        toast(e.getMessage());
        GoatIDispatcherManager.getInstance().onError(iDispatcher, e);
    }

    /**
     * Uses the stored Activity, so the toast is tied to that screen.
     */
    private void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
