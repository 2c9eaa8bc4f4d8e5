package com.nanchen.banner;

/**
 * 轮播项：type is BannerConfig.TYPE_IMAGE (0) for a picture, 3 for a video; url is the picture path
 * (relative to the image host, or absolute) or the video url.
 */
public class BannerEntity {
    public final int type;
    public final String url;
    public final String title;

    public BannerEntity(int type, String url, String title) {
        this.type = type;
        this.url = url;
        this.title = title;
    }
}
