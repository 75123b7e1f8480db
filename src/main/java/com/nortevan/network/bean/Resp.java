package com.nortevan.network.bean;

public class Resp<T> {
    private int errCode;
    private String message;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
