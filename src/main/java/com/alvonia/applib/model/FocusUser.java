/*
 * Snake_case bean for one user entry: login name, real name and picture path. It has accessors
 * only and validates nothing, so any field may be null.
 */
package com.alvonia.applib.model;

public class FocusUser {
    private String user_name;
    private String real_name;
    private String pic_path;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }
}
