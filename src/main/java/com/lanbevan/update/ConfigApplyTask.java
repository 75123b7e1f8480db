package com.lanbevan.update;

class ConfigApplyTask implements Runnable {
    final UpdateConfig config;

    ConfigApplyTask(UpdateConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        config.apply();
    }
}
