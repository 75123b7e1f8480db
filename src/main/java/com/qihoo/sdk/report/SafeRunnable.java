package com.qihoo.sdk.report;

/**
 * 同 {@link ReportTask}，任务体为 runSafely
 */
public abstract class SafeRunnable extends ReportTask {
    public SafeRunnable(boolean logErrors) {
        super(logErrors);
    }

    @Override
    public final void doRun() {
        runSafely();
    }

    public abstract void runSafely();
}
