package com.lanbevan.update;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TaskExecutor {
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    ExecutorService getExecutorService() {
        return executorService;
    }
}
