package com.soltanor.lianlianpai.vr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On/off slide toggle, drawn in code: a rounded track (grey off, green on) with a white knob.
 * A tap flips it; a slide leaves the knob on the side it is released nearer to.
 */
public class SlideSwitch extends View {

	public interface SlideListener {
		void open();

		void close();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final int touchSlop;
	private SlideListener listener;
	private boolean isOpen = false;
	/** Knob position: 0 = off (left) .. 1 = on (right). */
	private float offset = 0;
	private float downX, downOffset;
	private boolean sliding;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2;
		track.set(0, 0, w, h);
		paint.setColor(offset > 0.5f ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(r + offset * (w - h), r, r - h / 10, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float range = Math.max(1, getWidth() - getHeight());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downOffset = offset;
				sliding = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - downX;
				if (Math.abs(dx) > touchSlop) {
					sliding = true;
				}
				if (sliding) {
					offset = Math.max(0, Math.min(1, downOffset + dx / range));
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				setState(sliding ? offset > 0.5f : !isOpen);
				return true;
			case MotionEvent.ACTION_CANCEL:
				setState(isOpen);
				return true;
		}
		return super.onTouchEvent(event);
	}

	/** Snaps the knob to the state; calls the listener only when the state changes. */
	private void setState(boolean open) {
		offset = open ? 1 : 0;
		invalidate();
		if (open == isOpen) {
			return;
		}
		isOpen = open;
		if (listener != null) {
			if (open) {
				listener.open();
			} else {
				listener.close();
			}
		}
	}
}
