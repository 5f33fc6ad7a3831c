/*
 * Plain holder for a single picture name string, read and written through one getter and setter.
 */
package com.alvonia.applib.model;

public class PicInfo {
    private String talkPicName;

    public String getTalkPicName() {
        return talkPicName;
    }

    public void setTalkPicName(String talkPicName) {
        this.talkPicName = talkPicName;
    }
}
