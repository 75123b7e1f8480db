package com.qihoo.sdk.report;

/**
 * 自定义网络栈（{@link com.qihoo.sdk.report.internal.NetworkProvider}）返回的完整应答
 */
public class HttpBufferedResponse {
    private final int responseCode;
    private final byte[] output;
    private final byte[] error;

    public HttpBufferedResponse(int responseCode, byte[] output, byte[] error) {
        this.responseCode = responseCode;
        this.output = output;
        this.error = error;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getOutput() {
        return output;
    }

    public byte[] getError() {
        return error;
    }
}
