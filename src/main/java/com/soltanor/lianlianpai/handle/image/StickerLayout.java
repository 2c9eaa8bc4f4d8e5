package com.soltanor.lianlianpai.handle.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Background picture, fitted and centred, with StickerViews on top. At most one sticker is being
 * edited (shows its frame and icons): the one touched last, or a newly added one.
 */
public class StickerLayout extends FrameLayout {

    private Bitmap background;
    /** Background bitmap -> view coordinates. */
    private final Matrix bgMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Drawable removeIcon, dragIcon;

    public StickerLayout(Context context) {
        this(context, null);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setBackgroundImageBitmap(Bitmap bitmap) {
        background = bitmap;
        fitBackground();
        invalidate();
    }

    /** Icon at a selected sticker's top-left corner; a tap on it removes the sticker. */
    public void setRemoveRes(int resId) {
        removeIcon = getResources().getDrawable(resId);
    }

    /** Icon at a selected sticker's bottom-right corner; dragging it scales and rotates. */
    public void setDragRes(int resId) {
        dragIcon = getResources().getDrawable(resId);
    }

    public void addSticker(Bitmap bitmap) {
        final StickerView sticker = new StickerView(getContext(), bitmap, removeIcon, dragIcon);
        sticker.setOnStickerActionListener(new OnStickerActionListener() {
            @Override
            public void onDelete() {
                removeView(sticker);
            }

            @Override
            public void onEdit(StickerView theStickerView) {
                select(theStickerView);
            }
        });
        addView(sticker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        select(sticker);
    }

    public void removeAllSticker() {
        removeAllViews();
    }

    /** Hides the frames and icons: no sticker is being edited. */
    public void getPreview() {
        select(null);
    }

    /** The background, at its own size, with the stickers drawn on it where they show. */
    public Bitmap generateCombinedBitmap() {
        Matrix toImage = new Matrix();
        Bitmap out;
        if (background != null) {
            out = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            bgMatrix.invert(toImage);
        } else {
            out = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(out);
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, paint);
        }
        for (int i = 0; i < getChildCount(); i++) {
            StickerView sticker = (StickerView) getChildAt(i);
            Matrix m = new Matrix(sticker.matrix);
            m.postConcat(toImage);
            canvas.drawBitmap(sticker.bitmap, m, paint);
        }
        return out;
    }

    private void select(StickerView selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((StickerView) getChildAt(i)).setEditing(getChildAt(i) == selected);
        }
    }

    private void fitBackground() {
        bgMatrix.reset();
        if (background != null) {
            bgMatrix.setRectToRect(new RectF(0, 0, background.getWidth(), background.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, bgMatrix, paint);
        }
    }
}
