package app.net;

import android.content.Context;

import com.unicom.sdklibrary.WuVerification;

public final class  Request1003Task implements Runnable {
    public final Context context;
    public final int requestType;

    public Request1003Task(Context context, int requestType) {
        this.context = context;
        this.requestType = requestType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WuVerification.requestNet(this.context, this.requestType, 1003);
    }
}
