package app.net;

import android.net.Network;

import com.unicom.sdklibrary.WuVerification;

public final class CellularIpTask implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        WuVerification.getCellularIp();
        WuVerification.fetchConfig((Network) null);
    }
}
