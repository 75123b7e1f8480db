package com.qihoo.sdkplugging.host;

import java.util.List;

/**
 * Stand-in for the 360 APK plugin host (the program that would load the game-centre plug-in is not here): no plug-in
 * is loaded, so the callers take their host-side paths; commands to the host go nowhere.
 */
public class ApkPluggingManager {
    private static final ApkPluggingManager instance = new ApkPluggingManager();

    public static boolean apkPluginIsWork() {
        return false;
    }

    public static ApkPluggingManager getInstance() {
        return instance;
    }

    public int getMainPluginV() {
        return 0;
    }

    public boolean isPluginCanWork() {
        return false;
    }

    public void sendCommandToHostHandler(int type, int module, int command, List<?> args) {
    }
}
