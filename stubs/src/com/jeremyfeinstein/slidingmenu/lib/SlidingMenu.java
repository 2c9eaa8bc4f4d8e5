// Replacement for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): content with a menu shown over its left side.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the content and, above it at the left edge, the behind (menu) view, which is visible only
 * while the menu shows. No animation: showing and hiding are immediate. A touch on the content
 * beside an open menu closes it.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private FrameLayout mContent, mBehind;
	private boolean mShowing;
	private float mFadeDegree;
	private Drawable mShadow;
	private OnOpenListener mOpenListener;
	private OnCloseListener mCloseListener;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(GONE);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// Only LEFT exists: the menu always sits at the left edge.
	}

	public void setTouchModeAbove(int mode) {
		// Swiping never opens this menu, so every mode acts as TOUCHMODE_NONE.
	}

	/** Dims the content by this fraction (0..1) while the menu shows. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		// Nothing slides here, so there is no behind scroll to scale.
	}

	/** Drawn to the right of the open menu, as wide as its intrinsic width. */
	public void setShadowDrawable(Drawable shadow) {
		mShadow = shadow;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		setShadowDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setBehindWidth(int width) {
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.width = width;
		mBehind.setLayoutParams(lp);
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void showMenu() {
		if (mShowing) {
			return;
		}
		mShowing = true;
		mBehind.setVisibility(VISIBLE);
		mContent.setForeground(mFadeDegree > 0 ? new ColorDrawable(Color.argb((int) (mFadeDegree * 255), 0, 0, 0)) : null);
		invalidate();
		if (mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	public void showContent() {
		if (!mShowing) {
			return;
		}
		mShowing = false;
		mBehind.setVisibility(GONE);
		mContent.setForeground(null);
		invalidate();
		if (mCloseListener != null) {
			mCloseListener.onClose();
		}
	}

	public void toggle() {
		if (mShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mShowing && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > mBehind.getRight()) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShowing && mShadow != null) {
			int left = mBehind.getRight();
			mShadow.setBounds(left, 0, left + mShadow.getIntrinsicWidth(), getHeight());
			mShadow.draw(canvas);
		}
	}
}
