/*
 * Plain holder for the single string field sign_num, exposed through one getter and setter.
 */
package com.alvonia.applib.model;

public class SingNum {
    private String sign_num;

    public String getSign_num() {
        return sign_num;
    }

    public void setSign_num(String sign_num) {
        this.sign_num = sign_num;
    }

}
