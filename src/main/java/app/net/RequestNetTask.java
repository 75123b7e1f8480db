package app.net;

import android.content.Context;

import com.unicom.sdklibrary.WuVerification;

public final class RequestNetTask implements Runnable {
    public final Context context;
    public final int requestType;
    public final int timeout;

    public RequestNetTask(Context context, int requestType, int timeout) {
        this.context = context;
        this.requestType = requestType;
        this.timeout = timeout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WuVerification.requestNet(this.context, this.requestType, this.timeout);
    }
}
