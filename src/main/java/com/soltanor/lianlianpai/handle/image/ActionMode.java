/*
 * Int constants 0 to 5 naming the modes of a sticker view; each value is distinct, so one int can
 * hold exactly one mode.
 */
package com.soltanor.lianlianpai.handle.image;

/**
 * StickerView的模式
 */
public interface ActionMode {
    /**
     * 无模式
     */
    public static final int NONE = 0;
    public static final int TRANS = 1;
    /**
     * 缩放旋转模式，只能旋转和缩放
     */
    public static final int ROTATE = 2;
    public static final int ZOOM_SINGLE = 3;
    public static final int ZOOM_MULTI = 4;
    /**
     * 拖动view，但无法旋转缩放
     */
    public static final int DRAG = 5;

}
