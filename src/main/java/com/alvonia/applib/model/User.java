/*
 * Profile of a signed-in user or a friend, holding ids, login data, personal details and
 * coordinates as plain fields with unchecked accessors. LoginActivity stores the returned instance
 * as the session user and reads friends' username, realname and pic from it. MainActivity writes a
 * fresh location into it.
 */
package com.alvonia.applib.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance travel whole inside a Bundle or an Intent extra.
 * Every field takes part, since none is transient.
 */
public class User implements Serializable {
    /**
     * userid keys the score, balance and location requests, while msgUserId keys the friend-list
     * query, so the two are not interchangeable.
     */
    private String userid;
    private String msgUserId;
    private String username;
    private String password;
    private String realname;
    private String email;
    private String birthday;
    /**
     * Defaults to 0 when unset.
     */
    private int sex;
    private String pic;
    private String latitude;
    private String longitude;
    /**
     * These are separate fields from username and realname. Setting one pair never updates the
     * other, so code must read the pair its data source filled.
     */
    private String USERNAME;
    private String REALNAME;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMsgUserId() {
        return msgUserId;
    }

    public void setMsgUserId(String msgUserId) {
        this.msgUserId = msgUserId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getREALNAME() {
        return REALNAME;
    }

    public void setREALNAME(String REALNAME) {
        this.REALNAME = REALNAME;
    }
}
