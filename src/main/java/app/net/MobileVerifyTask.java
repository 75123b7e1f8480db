package app.net;

import android.content.Context;

import com.unicom.sdklibrary.WuVerification;

public final class MobileVerifyTask implements Runnable {
    public final Context context;
    public final int overtime;

    public MobileVerifyTask(Context context, int overtime) {
        this.context = context;
        this.overtime = overtime;
    }

    @Override
    public final void run() {
        WuVerification.requestNet(this.context, this.overtime, 1003);
    }
}
