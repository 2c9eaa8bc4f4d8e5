/*
 * A HackyViewPager whose touch interception records the touch point and defers to the parent for
 * every action except ACTION_UP, which is always intercepted. If the parent throws, the error is
 * logged, and the parent is called once more when the finger moved at most 20 px (|dx| + |dy|)
 * since the last recorded point; the result is still true.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welnorex.cu.custom.ScaleView.HackyViewPager;
import com.soltanor.lianlianpai.util.MyLog;

public class SlideNoClickPager extends HackyViewPager {

	private float startX, startY;

	public SlideNoClickPager(Context context) {
		super(context);
	}

	public SlideNoClickPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				break;
			default:
				startX = event.getX();
				startY = event.getY();
				return super.onInterceptTouchEvent(event);// 作用是将该事件继续向上抛
			}
		} catch (Exception ex) {
			float endX = event.getX();
			float endY = event.getY();
			MyLog.error(SlideNoClickPager.class, "SlideNoClickPager error", ex);
			if (Math.abs(endX - startX) + Math.abs(endY - startY) <= 20.0) {
				super.onInterceptTouchEvent(event);
			}
		}
		return true;
	}
}
