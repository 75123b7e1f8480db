package com.lanbevan.update;

import com.lanbevan.updatesdk.silent.SilentUpdateManager;

/**
 * 定时再检查一次更新
 */
class ScheduleTask implements Runnable {
    @Override
    public void run() {
        SilentUpdateManager.getInstance().recheck();
    }
}
