/*
 * Plain data holder for one comment: its text, the time it was added as an unparsed string, and
 * its author as an MSGUserEntity. It has getters and setters only and no checks, so every field
 * may be null.
 */
package com.alvonia.applib.model;

public class CommentEntity {
    private String commentContent;
    private String addTime;
    private MSGUserEntity msgUserTbl;

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public MSGUserEntity getMsgUserTbl() {
        return msgUserTbl;
    }

    public void setMsgUserTbl(MSGUserEntity msgUserTbl) {
        this.msgUserTbl = msgUserTbl;
    }
}
