/*
 * A carousel entry with an image path and an activity Id, or a video entry that uses only
 * videoUrl.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 首页/商品图片轮播项：图片路径和活动Id（0 表示无活动，点击只看图）；商品视频项只带 videoUrl。
 */
public class ActivityInfo implements Serializable {
    private long Id;
    private String image;
    /**
     * Public with no accessors, so callers read and write it directly.
     */
    public String videoUrl;

    public long getId() { return Id; }
    public void setId(long id) { Id = id; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
