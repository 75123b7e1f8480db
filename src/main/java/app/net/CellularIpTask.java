package app.net;

import com.unicom.sdklibrary.WuVerification;

public final class CellularIpTask implements Runnable {

    @Override
    public final void run() {
        WuVerification.getCellularIp();
        WuVerification.fetchConfig(null);
    }
}
