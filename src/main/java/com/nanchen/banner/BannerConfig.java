/*
 * Integer constants for banner item kinds: image, web and other, numbered 0 to 2.
 */
package com.nanchen.banner;

/**
 * 轮播控件常量配置
 */
public class BannerConfig {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_WEB = 1;
    public static final int TYPE_OTHER = 2;

}
