package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;

/**
 * Stand-in for the QPush client core's agent (the QPush SDK is not served): there is no push server to tell, so
 * setting or unsetting the alias succeeds at once and is answered to the app's receiver, as the core does, with an
 * ACTION_ALIAS broadcast.
 */
public class PushClientAgent {
    private static final PushClientAgent instance = new PushClientAgent();

    public static PushClientAgent getInstance() {
        return instance;
    }

    public void setAlias(Context context, String alias) {
        PushMessageModel message = new PushMessageModel();
        message.messageSource = "qpush";
        message.alias = alias;
        message.aliasSuccess = true;
        context.sendBroadcast(new Intent(QPushReceiver.ACTION_ALIAS).setPackage(context.getPackageName())
                .putExtra(QPushReceiver.KEY_MESSAGE, message));
    }

    public void unsetAlias(Context context) {
        setAlias(context, null);
    }
}
