/*
 * Draws a pull-to-refresh indicator made of a stroked outer ring, two filled circles and a logo,
 * each scaled about the view centre. update resets every scale to mInitScale, then lets
 * computeCircleScale grow the ring first, then the middle circle, then the small circle, each
 * stage spanning one ring diameter of drag. onDraw paints nothing until update sets mIsDraw; reset
 * clears it again, and finish shows all circles at full size without the logo. Each callback ends
 * in postInvalidate, so it may be called off the UI thread.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soltanor.lianlianpai.R;

import me.maxwin.view.XListViewHeader;

public class RefreshView extends View implements XListViewHeader.OnDrawCircleListener {

	private Context mContext;

	float mBigScale = 0;

	private boolean mIsDraw = false;

	private boolean mIsDrawText = false;

	// 最大不能超过1f
	float mMaxScale = 1f;

	// 第二个circle变化比例
	float mMiddleScale = 0f;

	/**
	 * Fraction of the ring's scale that the middle circle starts from once the ring is half grown;
	 * mSmallScaleBySecond does the same for the small circle against the middle one.
	 */
	float mMiddleScaleBySecond = 0.2f;

	// 第三个circle变化比例
	float mSmallScale = 0f;

	float mSmallScaleBySecond = 0.1f;

	/**
	 * Value every scale returns to in update and reset, so a drag shorter than mDragMinLength
	 * leaves all circles at zero size.
	 */
	float mInitScale = 0;

	private Paint mPaint;
	private int small_circle_color;
	private int middle_circle_color;
	private int big_circle_color;

	private int small_radius;
	private int circle_radius;

	// viptext绘制时的顶部偏移
	private int mVipTextMarginTop;
	// 拖动超过该距离才开始动画
	private int mDragMinLength;
	private Bitmap mVipLogo;

	public RefreshView(Context context) {
		this(context, null);
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Example with circle_radius 30 and strokeWidth 4 (ring diameter 60, small diameter 52): a
	 * drag of 45 gives scales 0.75, 0.15 and 0.01; a drag of 90 gives 1, 0.7 (0.2 + 30/60) and
	 * 0.07; a drag of 150 gives 1, 1 and about 0.68 (0.1 + 30/52).
	 */
	private void computeCircleScale(float dragLength) {
		float bigCircleDiameter = circle_radius * 2;
		float smallCircleDiameter = small_radius * 2;
		if (dragLength < mDragMinLength) {
			return;
		}
		if (dragLength < bigCircleDiameter / 2) {
			mBigScale = Math.min(1, Math.max(0, dragLength / bigCircleDiameter));
			mMiddleScale = 0.01f;
			mSmallScale = 0f;
		}

		if (dragLength >= bigCircleDiameter / 2
				&& dragLength < bigCircleDiameter) {
			mBigScale = Math.min(1, Math.max(0, dragLength / bigCircleDiameter));
			mMiddleScale = mBigScale * mMiddleScaleBySecond;
			mSmallScale = 0.01f;
		} else if (dragLength >= bigCircleDiameter
				&& dragLength < bigCircleDiameter * 2) {
			mBigScale = mMaxScale;
			// The middle circle continues from where the previous stage left it, the ring scale
			// times mMiddleScaleBySecond, and gains one unit per ring diameter dragged, clamped to
			// 0..1.
			mMiddleScale = Math.min(
					1,
					Math.max(0, mBigScale * mMiddleScaleBySecond
							+ (dragLength - bigCircleDiameter)
							/ bigCircleDiameter));
			mSmallScale = mMiddleScale * mSmallScaleBySecond;
		} else if (dragLength >= bigCircleDiameter * 2
				&& dragLength < bigCircleDiameter * 2 + bigCircleDiameter) {
			mBigScale = mMaxScale;
			mMiddleScale = mMaxScale;

			mSmallScale = Math.min(
					1,
					Math.max(0, mMiddleScale * mSmallScaleBySecond
							+ (dragLength - 2 * bigCircleDiameter)
							/ smallCircleDiameter));
		} else {
			mBigScale = mMaxScale;
			mMiddleScale = mMaxScale;
			mSmallScale = mMaxScale;
		}
	}

	private void drawBigCircle(Canvas canvas) {

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(big_circle_color);

		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;

		// save and restore confine the scale and translation to this circle, so the next circle
		// starts from an untransformed canvas.
		canvas.save();
		canvas.scale(mBigScale, mBigScale, centerX, centerY);
		canvas.translate(getWidth() / 2, getHeight() / 2);
		canvas.drawCircle(0, 0, circle_radius, mPaint);
		canvas.translate(-getWidth() / 2, -getHeight() / 2);

		canvas.restore();
	}

	private void drawMiddleCircle(Canvas canvas) {

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(middle_circle_color);
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;

		canvas.save();
		canvas.scale(mMiddleScale, mMiddleScale, centerX, centerY);
		canvas.translate(getWidth() / 2, getHeight() / 2);
		// The middle and small circles share small_radius and differ only in colour and scale, so
		// the small one, drawn later, grows on top of the middle one.
		canvas.drawCircle(0, 0, small_radius, mPaint);
		canvas.translate(-getWidth() / 2, -getHeight() / 2);

		canvas.restore();
	}

	private void drawSmallCircle(Canvas canvas) {

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(small_circle_color);

		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;

		canvas.save();
		canvas.scale(mSmallScale, mSmallScale, centerX, centerY);
		canvas.translate(getWidth() / 2, getHeight() / 2);

		canvas.drawCircle(0, 0, small_radius, mPaint);
		canvas.translate(-getWidth() / 2, -getHeight() / 2);

		canvas.restore();
	}

	private void drawVipText(Canvas canvas) {

		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		canvas.save();

		// The logo shares the small circle's scale; the translation comes after scaling, so its
		// offsets are scaled about the centre pivot too.
		canvas.scale(mSmallScale, mSmallScale, centerX, centerY);
		canvas.translate(getWidth() / 2 - mDrawableWidth / 2, mVipTextMarginTop);
		canvas.drawBitmap(mVipLogo, 0, 0, mPaint);

		canvas.restore();
	}

	@Override
	public void finish() {
		mBigScale = 1f;
		mMiddleScale = 1f;
		mSmallScale = 1f;
		mIsDrawText = false;
		postInvalidate();
	}

	private int strokeWidth;

	private void init() {
		strokeWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.stroke_width_big_circle);
		circle_radius = mContext.getResources().getDimensionPixelSize(
				R.dimen.radius_circle);
		// The filled circles' radius is the ring radius minus its stroke width, e.g. 30 - 4 = 26,
		// so at full scale they sit inside the ring.
		small_radius = circle_radius - strokeWidth;

		big_circle_color = mContext.getResources().getColor(
				R.color.big_circle_color);
		middle_circle_color = mContext.getResources().getColor(
				R.color.middle_circle_color);
		small_circle_color = mContext.getResources().getColor(
				R.color.small_circle_color);

		mVipTextMarginTop = mContext.getResources().getDimensionPixelSize(
				R.dimen.vip_text_margin_top);
		mDragMinLength = mContext.getResources().getDimensionPixelSize(
				R.dimen.drag_min_length);

		mDrawableWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.vip_text_width);
		mDrawableHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.vip_text_height);
		// The logo is the app's icon at the configured logo size.
		mVipLogo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.ic_launcher), mDrawableWidth, mDrawableHeight, true);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private int mDrawableWidth, mDrawableHeight;

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsDraw) {
			drawBigCircle(canvas);
			drawMiddleCircle(canvas);
			drawSmallCircle(canvas);
			if (mIsDrawText) {
				drawVipText(canvas);
			}
		}
	}

	@Override
	public void reset() {
		mBigScale = mInitScale;
		mMiddleScale = mInitScale;
		mSmallScale = mInitScale;
		mIsDraw = false;
		postInvalidate();
	}

	@Override
	public void update(float dragLength) {
		mBigScale = mInitScale;
		mMiddleScale = mInitScale;
		mSmallScale = mInitScale;
		// Scales are reset before computeCircleScale so each update depends only on the current
		// drag length, not on earlier ones.
		mIsDraw = true;
		mIsDrawText = true;
		computeCircleScale(dragLength);
		postInvalidate();
	}
}
