/*
 * All placement lives in one Matrix from bitmap pixels to view coordinates. onSizeChanged sets it
 * once, and touch handling changes it by posting translate, scale and rotate steps. onTouchEvent
 * is a small state machine: ACTION_DOWN picks a mode from where the finger lands, ACTION_MOVE
 * applies that mode, and ACTION_UP or ACTION_POINTER_UP resets it. StickerLayout selects the
 * sticker through setEditing. It also reads the package-private bitmap and matrix to draw the
 * sticker onto the combined image.
 */
package com.soltanor.lianlianpai.handle.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker of a StickerLayout, as large as the layout: the bitmap is placed by its own matrix.
 * Dragging the bitmap moves it, two fingers scale and rotate it. While it is being edited a frame
 * is drawn with the remove icon at the top-left corner (tap: delete) and the drag icon at the
 * bottom-right one (drag: scale and rotate about the centre). Touches off the sticker pass on.
 */
public class StickerView extends View {

    /**
     * Read by StickerLayout.generateCombinedBitmap, which draws this bitmap with matrix followed
     * by the inverse of the background matrix.
     */
    final Bitmap bitmap;
    final Matrix matrix = new Matrix();
    private final Drawable removeIcon, dragIcon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Lib.density is read when the sticker is created, so Lib.init must run first; otherwise the
     * icons are 24 pixels rather than 24 dp.
     */
    private final float iconSize = 24 * Lib.density;
    private OnStickerActionListener listener;
    /**
     * placed stops later size changes from undoing the user's edits. deleting records a press on
     * the remove icon, so the release must also land there.
     */
    private boolean editing, placed, deleting;
    private int mode = ActionMode.NONE;
    /**
     * last is the previous finger position in TRANS mode. lastDist and lastAngle are the baseline
     * that scaleRotate compares against.
     */
    private Point2 last;
    private float lastDist, lastAngle;

    StickerView(Context context, Bitmap bitmap, Drawable removeIcon, Drawable dragIcon) {
        super(context);
        this.bitmap = bitmap;
        this.removeIcon = removeIcon;
        this.dragIcon = dragIcon;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Lib.density);
    }

    void setOnStickerActionListener(OnStickerActionListener listener) {
        this.listener = listener;
    }

    void setEditing(boolean editing) {
        this.editing = editing;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // First layout: centred, fitted into half the view.
        if (!placed && w > 0 && h > 0) {
            placed = true;
            // Example: a 800x600 view and a 200x100 bitmap give min(400/200, 300/100) = 2, so the
            // bitmap is shown at 400x200 and offset by (200, 200) to centre it.
            float s = Math.min(w / 2f / bitmap.getWidth(), h / 2f / bitmap.getHeight());
            matrix.setScale(s, s);
            matrix.postTranslate((w - bitmap.getWidth() * s) / 2, (h - bitmap.getHeight() * s) / 2);
        }
    }

    /** Corners on screen: top-left, top-right, bottom-right, bottom-left as x,y pairs. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
        if (editing) {
            float[] p = corners();
            // i runs 0, 2, 4, 6, and each edge joins one corner to the next; (i + 2) % 8 wraps the
            // last edge from bottom-left back to top-left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
            }
            drawIcon(canvas, removeIcon, p[0], p[1]);
            drawIcon(canvas, dragIcon, p[4], p[5]);
        }
    }

    private void drawIcon(Canvas canvas, Drawable icon, float x, float y) {
        if (icon != null) {
            // r is half of iconSize, so each icon is an iconSize square centred on its corner.
            int r = (int) (iconSize / 2);
            icon.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
            icon.draw(canvas);
        }
    }

    private boolean onIcon(Drawable icon, float x, float y, MotionEvent e) {
        // The hit radius is the full iconSize, twice the drawn half-width, so touches just outside
        // the icon still count; while not editing, the hidden icons never match.
        return editing && icon != null && Math.hypot(e.getX() - x, e.getY() - y) <= iconSize;
    }

    /**
     * Maps the touch back into bitmap pixels through the inverse matrix, so the test is correct
     * even when the sticker is rotated; the edges count as inside.
     */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private Point2 centre() {
        float[] p = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(p);
        return new Point2(p[0], p[1]);
    }

    private static float angle(float dx, float dy) {
        // The angle is in degrees from -180 to 180, with y pointing down, so a positive change
        // turns clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /** Scales and rotates about pivot by the change of distance and angle since the last event. */
    private void scaleRotate(Point2 pivot, float dx, float dy) {
        // Example: lastDist 100 and lastAngle 30, with a new vector of length 150 at 45 degrees,
        // gives a scale of 1.5 and a 15 degree turn. Crossing ±180 gives a change near ±360, which
        // ends in the same place. The lastDist > 0 check avoids dividing by zero when the drag
        // started exactly on the centre.
        float dist = (float) Math.hypot(dx, dy), angle = angle(dx, dy);
        if (lastDist > 0) {
            float s = dist / lastDist;
            matrix.postScale(s, s, pivot.x, pivot.y);
        }
        matrix.postRotate(angle - lastAngle, pivot.x, pivot.y);
        lastDist = dist;
        lastAngle = angle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The corners are taken from the matrix as it was before this event, so the icon hit tests
        // match what was last drawn.
        float[] p = corners();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The remove icon is tested before the drag icon and the bitmap, so where they
                // overlap, deletion wins.
                deleting = onIcon(removeIcon, p[0], p[1], e);
                if (deleting) {
                    mode = ActionMode.NONE;
                } else if (onIcon(dragIcon, p[4], p[5], e)) {
                    mode = ActionMode.ROTATE;
                    Point2 c = centre();
                    lastDist = (float) Math.hypot(e.getX() - c.x, e.getY() - c.y);
                    lastAngle = angle(e.getX() - c.x, e.getY() - c.y);
                } else if (onBitmap(e.getX(), e.getY())) {
                    mode = ActionMode.TRANS;
                    last = new Point2(e.getX(), e.getY());
                    // listener must already be set; StickerLayout.addSticker does this. Only a
                    // press on the bitmap reselects the sticker, because the icons respond only
                    // while it is already being edited.
                    listener.onEdit(this);
                } else {
                    // Returning false for ACTION_DOWN means this view gets no more events from the
                    // gesture, so the touch passes to the stickers below it in the layout.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only turns an ongoing drag into two-finger mode; a second finger
                // during icon rotation, or a third finger, is ignored.
                if (mode == ActionMode.TRANS && e.getPointerCount() == 2) {
                    mode = ActionMode.ZOOM_MULTI;
                    float dx = e.getX(1) - e.getX(0), dy = e.getY(1) - e.getY(0);
                    lastDist = (float) Math.hypot(dx, dy);
                    lastAngle = angle(dx, dy);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ActionMode.TRANS) {
                    matrix.postTranslate(e.getX() - last.x, e.getY() - last.y);
                    last.x = e.getX();
                    last.y = e.getY();
                } else if (mode == ActionMode.ROTATE) {
                    Point2 c = centre();
                    scaleRotate(c, e.getX() - c.x, e.getY() - c.y);
                } else if (mode == ActionMode.ZOOM_MULTI && e.getPointerCount() >= 2) {
                    Point2 mid = new Point2((e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
                    scaleRotate(mid, e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Deletion needs both the press and the release on the remove icon, so sliding off
                // the icon cancels it.
                if (deleting && onIcon(removeIcon, p[0], p[1], e)) {
                    listener.onDelete();
                }
                // fall through
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting either of two fingers ends the gesture; the remaining finger does not resume
            // dragging until a new ACTION_DOWN.
            case MotionEvent.ACTION_CANCEL:
                mode = ActionMode.NONE;
                deleting = false;
                break;
        }
        return true;
    }
}
