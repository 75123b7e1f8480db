package com.nortevan.plugin;

public class PluginManager {
    private static volatile PluginManager INSTANCE;
    private CPluginIDispatcher cnPluginIDispatcher;
    private GPluginIDispatcher gbPluginIDispatcher;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PluginManager();
                }
            }
        }
        return INSTANCE;
    }

    public CPluginIDispatcher getCnPluginIDispatcher() {
        return cnPluginIDispatcher;
    }

    public void setCnPluginIDispatcher(CPluginIDispatcher cnPluginIDispatcher) {
        this.cnPluginIDispatcher = cnPluginIDispatcher;
    }

    public GPluginIDispatcher getGbPluginIDispatcher() {
        return gbPluginIDispatcher;
    }

    public void setGbPluginIDispatcher(GPluginIDispatcher gbPluginIDispatcher) {
        this.gbPluginIDispatcher = gbPluginIDispatcher;
    }
}
