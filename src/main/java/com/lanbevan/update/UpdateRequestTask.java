package com.lanbevan.update;

import com.lanbevan.utils.log.SdkLog;

class UpdateRequestTask implements Runnable {
    final UpdateEngine engine;
    final TaskResult request;
    final Boolean[] flags;

    UpdateRequestTask(UpdateEngine engine, TaskResult request, Boolean[] flags) {
        this.engine = engine;
        this.request = request;
        this.flags = flags;
    }

    @Override
    public void run() {
        if (!engine.worker.queryUpdateInfo(request)) {
            SdkLog.log("REQUEST: fail");
            engine.handler.post(new UpdateFailTask(this));
            return;
        }

        SdkLog.log("REQUEST: suc");
        engine.worker.checkAppStoreSignature();

        engine.handler.post(new UpdateFinishTask(this));
    }
}
