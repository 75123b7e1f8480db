package com.qihoo.sdk.report.upload;

public class UploadResult {
    public boolean success;
    public String message;
}
