/*
 * Groups one TalkContent with an array of PicInfo entries; both are kept by reference exactly as
 * passed in, with no copying and no null checks.
 */
package com.alvonia.applib.model;

public class TalkDesc {
    private TalkContent tlakInfo;
    private PicInfo[] tlakPicInfo;

    public TalkContent getTlakInfo() {
        return tlakInfo;
    }

    public void setTlakInfo(TalkContent tlakInfo) {
        this.tlakInfo = tlakInfo;
    }

    public PicInfo[] getTlakPicInfo() {
        return tlakPicInfo;
    }

    public void setTlakPicInfo(PicInfo[] tlakPicInfo) {
        this.tlakPicInfo = tlakPicInfo;
    }
}
