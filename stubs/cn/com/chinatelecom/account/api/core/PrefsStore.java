package cn.com.chinatelecom.account.api.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the China Telecom account sign-in SDK's base class of its stores: one background thread. */
public class PrefsStore {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void runAsync(Runnable task) {
        worker.execute(task);
    }
}
