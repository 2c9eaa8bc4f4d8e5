/*
 * Read-only holder of four String fields with getters only. A field that was never filled reads as
 * null.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 在线客服的常见问题：分类名、标题、答案文字或图片。
 */
public class QuestionInfo implements Serializable {
    private String catalogName;
    private String title;
    private String content;
    private String image;

    public String getCatalogName() { return catalogName; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getImage() { return image; }
}
