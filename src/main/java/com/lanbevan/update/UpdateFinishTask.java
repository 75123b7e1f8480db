package com.lanbevan.update;

class UpdateFinishTask implements Runnable {
    final UpdateRequestTask task;

    UpdateFinishTask(UpdateRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.engine.hasCallback(task.request)) {
            task.engine.handleQueryResult(task.request, task.flags);
            task.request.listener = null;
        }
    }
}
