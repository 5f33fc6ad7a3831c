/*
 * Bean for a group: its hx_id, name, remark and member count, with plain accessors and no checks.
 */
package com.alvonia.applib.model;

public class GroupEntity {
    private String hx_id;
    private String group_name;
    private String group_remark;
    /**
     * Held as an int, so an instance whose count was never set reports 0, not null.
     */
    private int group_user_num;

    public String getHx_id() {
        return hx_id;
    }

    public void setHx_id(String hx_id) {
        this.hx_id = hx_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_remark() {
        return group_remark;
    }

    public void setGroup_remark(String group_remark) {
        this.group_remark = group_remark;
    }

    public int getGroup_user_num() {
        return group_user_num;
    }

    public void setGroup_user_num(int group_user_num) {
        this.group_user_num = group_user_num;
    }
}
