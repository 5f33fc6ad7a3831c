/*
 * Bean for one posted talk entry and its author. It holds the entry's id, text, picture, add time
 * and two counters, plus the author's username, real name, picture, birthday, sex and coordinates.
 * Every accessor stores or returns its value as given, with no parsing or checks, so the strings
 * may be null or in any format.
 */
package com.alvonia.applib.model;

public class TalkContent {
    private String talk_id;
    private String talk_content;
    private String talk_pic;
    private String add_time;
    /**
     * Both counters are held as strings, so a caller that needs arithmetic must parse them and
     * handle null or non-numeric text itself.
     */
    private String talk_com_num;
    private String talk_pra_num;
    private String username;
    private String realname;
    private String pic;
    private String birthday;
    /**
     * An int defaulting to 0 when never set, which can't be told apart from an explicit 0.
     */
    private int sex;
    /**
     * Coordinates are kept as text rather than doubles, so no range or number format is enforced
     * here.
     */
    private String latitude;
    private String longitude;

    public String getTalk_id() {
        return talk_id;
    }

    public void setTalk_id(String talk_id) {
        this.talk_id = talk_id;
    }

    public String getTalk_content() {
        return talk_content;
    }

    public void setTalk_content(String talk_content) {
        this.talk_content = talk_content;
    }

    public String getTalk_pic() {
        return talk_pic;
    }

    public void setTalk_pic(String talk_pic) {
        this.talk_pic = talk_pic;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getTalk_com_num() {
        return talk_com_num;
    }

    public void setTalk_com_num(String talk_com_num) {
        this.talk_com_num = talk_com_num;
    }

    public String getTalk_pra_num() {
        return talk_pra_num;
    }

    public void setTalk_pra_num(String talk_pra_num) {
        this.talk_pra_num = talk_pra_num;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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
}
