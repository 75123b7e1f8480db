package com.lanbevan.update;

class UpdateFailTask implements Runnable {
    final UpdateRequestTask task;

    UpdateFailTask(UpdateRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.engine.hasCallback(task.request)) {
            task.request.listener.onFinish(false, -1, task.request, null);
            task.request.listener = null;
        }
    }
}
