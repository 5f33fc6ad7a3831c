/*
 * Bean for one news entry: url, title, content, the xiaoxi and newwentitle strings, and an int id.
 * It holds only state, with unchecked accessors.
 */
package com.alvonia.applib.utils;

public class NewUtil {
    private String url;
    private String title;
    private String content;
    private String xiaoxi;
    private String newwentitle;
    /**
     * Defaults to 0 when never set.
     */
    private int id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getXiaoxi() {
        return xiaoxi;
    }

    public void setXiaoxi(String xiaoxi) {
        this.xiaoxi = xiaoxi;
    }

    public String getNewwentitle() {
        return newwentitle;
    }

    public void setNewwentitle(String newwentitle) {
        this.newwentitle = newwentitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
