package com.garleria.base.aar.base.http;

/** The movie server's answer envelope: code 200 is success, any other code carries msg. */
public class Root<T> {
    private int code;
    private String msg;
    private T data;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }
}
