/*
 * Wraps one parsed payload of type T, and each reply subclass fixes T to its expected shape.
 */
package com.alvonia.chatui.response;

public class BaseResponse<T> {
    private T jsonDataBean;

    public T getJsonDataBean() {
        return jsonDataBean;
    }

    public void setJsonDataBean(T jsonDataBean) {
        this.jsonDataBean = jsonDataBean;
    }
}
