/*
 * Draws a spinning ring loader whose sweep follows a ValueAnimator that runs from 0 to 360 degrees
 * each second, accelerating, and repeats without end. start resets the pass counter and starts the
 * animator. Each onDraw reads the current angle and calls invalidate while the animator runs, so
 * redrawing stops once cancel has stopped it. The listener counts passes, and their parity picks
 * how the ring is painted.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.soltanor.lianlianpai.R;

public class RoundLoadingView extends View {

	private RectF oval = new RectF();

	private int roundColor;
	// 进度颜色
	private int roundProgressColor;
	private float roundWidth;
	private Paint paint = new Paint();
	private ValueAnimator valueAnimator;

	private int animationRepeatCount = 0;

	public RoundLoadingView(Context context) {
		this(context, null);
	}

	public RoundLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		valueAnimator = new ValueAnimator();
		valueAnimator.setInterpolator(new AccelerateInterpolator(2.6f));
		valueAnimator.setFloatValues(0, 360);
		valueAnimator.setDuration(1000);
		valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// onDraw reads the parity of this counter; start and cancel reset it to 0, so the
				// first pass is even.
				animationRepeatCount++;
			}

			@Override
			public void onAnimationEnd(Animator animation) {}

			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		roundColor = getResources().getColor(R.color.background_material_light);
		roundProgressColor = getResources().getColor(R.color.abc_search_url_text_normal);
		roundWidth = getResources().getDimension(R.dimen.stroke_width_big_circle);
	}

	/**
	 * 停止动画
	 */
	public void cancel() {
		animationRepeatCount = 0;
		// Posting runs the cancel from the view's UI-thread queue, while the counter is cleared at
		// once.
		post(new Runnable() {

			@Override
			public void run() {
				if (valueAnimator != null) {
					valueAnimator.cancel();
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Example: a width of 100 and a stroke of 8 give centre 50 and radius 46, keeping the
		// stroke inside the view; the horizontal centre is used for y as well.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		oval.set(centre - radius, centre - radius, centre + radius, centre
				+ radius);

		float angle = ((Float) valueAnimator.getAnimatedValue()).floatValue(); // 圆环的完成角度

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度

		paint.setAntiAlias(true); // 消除锯齿

		// On even passes the part of the ring not yet swept is painted in roundColor, rotated to
		// begin where the progress arc ends, and the paint is then set to roundProgressColor for
		// the arc below. On odd passes only that arc is drawn, in the colour the paint kept from
		// the last frame.
		if (animationRepeatCount % 2 == 0) {
			paint.setColor(roundColor); // 设置圆环的颜色
			canvas.rotate(angle, centre, centre);
			canvas.drawArc(oval, -90, 360 - angle, false, paint); // 根据进度画圆弧
			canvas.rotate(-angle, centre, centre);

			if (animationRepeatCount % 2 != 0) {
				paint.setColor(roundColor);
			} else {
				paint.setColor(roundProgressColor);
			}
		}
		canvas.drawArc(oval, -90, angle, false, paint); // 根据进度画圆弧

		if (valueAnimator.isRunning()) {
			invalidate();
		}
	}

	/**
	 * 开始动画
	 */
	public void start() {
		animationRepeatCount = 0;
		if (valueAnimator != null) {
			valueAnimator.start();
		}
	}
}
