package com.lanbevan.utils;

import com.lanbevan.utils.log.SdkLog;

public class ReportUtils {
    public static void report(boolean success, String message) {
        SdkLog.log("REPORT: " + (success ? "ok " : "error ") + message);
    }
}
