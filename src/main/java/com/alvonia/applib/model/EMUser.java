/*
 * Bean that pairs a msgUserId with a login name, real name and password, plus a nested User with
 * the fuller profile. Accessors store and return values as given and do no validation.
 */
package com.alvonia.applib.model;

public class EMUser {
    private String msgUserId;
    private String userName;
    private String realName;
    private String userPwd;
    /**
     * Held by reference, so changes made through the object returned by getUsercfg are seen
     * through this EMUser too.
     */
    private User usercfg;

    public String getMsgUserId() {
        return msgUserId;
    }

    public void setMsgUserId(String msgUserId) {
        this.msgUserId = msgUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public User getUsercfg() {
        return usercfg;
    }

    public void setUsercfg(User usercfg) {
        this.usercfg = usercfg;
    }
}
