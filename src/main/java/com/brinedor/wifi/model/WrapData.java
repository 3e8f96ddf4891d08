/*
 * Generic envelope for a server reply: a status number plus a payload of type T, filled through
 * the setters.
 */
package com.brinedor.wifi.model;

/**
 * Server answer: {"code":200,"data":...}.
 */
public class WrapData<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
