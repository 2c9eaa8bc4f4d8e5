/*
 * A product comment. The setter for the time turns the server's date text into a readable form.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 商品评论。
 */
public class MemberComment implements Serializable {
    private String memberIcon;
    private String memberName;
    private String commentTime;
    private String comment;

    public String getMemberIcon() { return memberIcon; }
    public String getMemberName() { return memberName; }
    public String getComment() { return comment; }

    public String getCommentTime() { return commentTime; }
    /**
     * replace changes every T in the string, which suits the stated format; a null argument throws
     * NullPointerException.
     */
    public void setCommentTime(String commentTime) {
        // 服务器日期形如 yyyy-MM-ddTHH:mm:ss
        this.commentTime = commentTime.replace("T", " ");
    }
}
