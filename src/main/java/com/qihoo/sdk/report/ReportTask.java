package com.qihoo.sdk.report;

import com.qihoo.sdk.report.internal.LogUtil;

/**
 * 统计SDK的后台任务：任务中的异常不会传出执行线程
 */
public abstract class ReportTask implements Runnable {
    private final boolean logErrors;

    public ReportTask(boolean logErrors) {
        this.logErrors = logErrors;
    }

    @Override
    public final void run() {
        try {
            doRun();
        } catch (Throwable e) {
            if (logErrors) {
                LogUtil.error("ReportTask", "", e);
            }
        }
    }

    public abstract void doRun();
}
