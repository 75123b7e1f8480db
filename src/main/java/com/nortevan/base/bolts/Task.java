package com.nortevan.base.bolts;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务
 */
public class Task<T> {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private Task() {
    }

    public static <T> Task<T> callInBackground(Callable<T> callable) {
        BACKGROUND.submit(callable);
        return new Task<>();
    }
}
