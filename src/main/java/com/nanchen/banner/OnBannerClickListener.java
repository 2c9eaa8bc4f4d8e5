/*
 * Callback that receives the position of a clicked banner item.
 */
package com.nanchen.banner;

/**
 * 每个轮播控件对象的点击监听器
 */
public interface OnBannerClickListener {
    void onClick(int position);
}
