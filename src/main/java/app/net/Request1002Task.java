package app.net;

import android.content.Context;

import com.unicom.sdklibrary.WuVerification;

public final class Request1002Task implements Runnable {
    public final Context context;
    public final int requestType;

    public Request1002Task(Context context, int requestType) {
        this.context = context;
        this.requestType = requestType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WuVerification.requestNet(this.context, this.requestType, 1002);
    }
}
