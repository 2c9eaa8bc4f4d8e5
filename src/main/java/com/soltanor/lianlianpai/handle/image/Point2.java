package com.soltanor.lianlianpai.handle.image;

/**
 * 触摸点.
 */
public class Point2 {

    /**
     * 点的X轴的触摸坐标.
     */
    public float x;
    /**
     * 点的Y轴的触摸坐标.
     */
    public float y;

    /**
     * 构造方法,将事件坐标值传入.
     *
     * @param theX 事件的X轴坐标
     * @param theY 事件的Y轴坐标
     */
    public Point2(float theX, float theY) {
        // Fields stay public and mutable, so a caller may move the point after construction.
        x = theX;
        y = theY;
    }
}
