/*
 * Plain holder pairing a message user id string with a User object, each read and replaced through
 * its own getter and setter.
 */
package com.alvonia.applib.model;

public class MSGUserEntity {

    private String msgUserId;

    private User usercfg;

    public String getMsgUserId() {
        return msgUserId;
    }

    public void setMsgUserId(String msgUserId) {
        this.msgUserId = msgUserId;
    }

    public User getUsercfg() {
        return usercfg;
    }

    public void setUsercfg(User usercfg) {
        this.usercfg = usercfg;
    }
}
