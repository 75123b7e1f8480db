package app.net;

import android.content.Context;

import com.unicom.sdklibrary.WuVerification;

public final class RequestNetTask implements Runnable {
    public final Context context;
    public final int overtime;
    public final int actionType;

    public RequestNetTask(Context context, int overtime, int actionType) {
        this.context = context;
        this.overtime = overtime;
        this.actionType = actionType;
    }

    @Override
    public final void run() {
        WuVerification.requestNet(this.context, this.overtime, this.actionType);
    }
}
