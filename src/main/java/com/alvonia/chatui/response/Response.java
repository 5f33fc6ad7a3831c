/*
 * Pairs a numeric code with a typed result. ModifyUserDataActivity treats code 1 as success before
 * it reads result.
 */
package com.alvonia.chatui.response;

public class Response<T> {
    private int code;
    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
