package com.soltanor.lianlianpai.view.interfaces;

import android.graphics.Canvas;
import android.view.View;

/**
 * Contract for an animation drawn onto a Canvas, set up with a layout view and four coordinate
 * deltas and driven through start, stopAllShow and close.
 */
public interface CartAnimation {
    public void close();
    public void setAnimationLayout(final View animLayout);
    public boolean isDrawingAnimation(final Canvas canvas);
    public void stopAllShow();
    public void setCoordDelta(final float xDelta,final float yDelta,final float xFlyDelta,final float yFlyDelta);
    public void start();
}
