/*
 * Wraps an ImageView and a centred, initially hidden ProgressBar in a RelativeLayout, and draws
 * the image through one shared Matrix. rotateAndFit builds that matrix: it rotates the image by
 * mAngle, shrinks it to fit the padded view and centres it. rotateClockwise, reset and onLayout
 * all rebuild it this way, but nothing happens while showProgressBar has set mIsShow, and
 * hideProgressBar clears that flag. zoomIn and zoomOut then post-scale the same matrix about the
 * view centre. setTouch sends the image's touch events to onTouch, which consumes them.
 */
package com.soltanor.lianlianpai.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltanor.lianlianpai.util.MyLog;

/**
 * ImageView改造<br/>
 * 1、常规ImageView功能支持<br/>
 * 2、支持按钮缩放<br/>
 * 3、支持旋转图片，旋转时恢复已缩放的比例<br/>
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class TransformerImageView extends RelativeLayout implements
		View.OnTouchListener {
	
	public void OnDoubleClick(final View view) {
		MyLog.error(getClass(), "double---------------------");
	}

	public void OnSingleClick(final View view) {
		MyLog.error(getClass(), "OnSingleClick---------------------");
	}
	int count = 0;
	boolean isDoubleClick = false;
	long firClick;
	long secClick;
	private int mBarStyle = 0;
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	/**
	 * Caps the drawn size at twice the image's intrinsic size: scale() limits mScale to
	 * ZOOM_MAX_SCALE / mFitScale, so mFitScale * mScale never exceeds 2.
	 */
	private static final float ZOOM_MAX_SCALE = 2.0f;
	private static final float ZOOM_MIN_SCALE = 1.0f;

	/**
	 * Step factors for zoomIn and zoomOut; 0.8 is the inverse of 1.25, so a zoomIn followed by a
	 * zoomOut restores the previous scale unless a clamp cut one of the steps short.
	 */
	private static final float ZOOM_IN_SCALE = 1.25f;
	private static final float ZOOM_OUT_SCALE = 0.8f;

	private static final int STATE_NONE = 0;
	private static final int STATE_DRAG = 1;
	private static final int STATE_ZOOM = 2;

	public static final int SMALL = 0;
	public static final int LARGE = 1;

	int mState;
	float mLastFingerDistance;
	float mLastX;
	float mLastY;
	float mMidX;
	float mMidY;
	float mImageWidth;
	float mImageHeight;
	float mAngle;

	/**
	 * Factor from rotateAndFit that fits the rotated image into the view and is at most 1; mScale
	 * is the user zoom on top of it, so the image is drawn at mFitScale * mScale.
	 */
	float mFitScale = 1.0f;
	private boolean mIsShow = false;
	private boolean mIsTouch = false;// 图片是否可以touch

	/**
	 * Transform written by rotateAndFit, scale and correctBounds and handed to the ImageView with
	 * setImageMatrix; mPoints is the scratch buffer mapPoint writes into.
	 */
	final Matrix mMatrix = new Matrix();
	final float[] mPoints = new float[2];

	float mScale = ZOOM_MIN_SCALE;
	/** 图片是否能进行缩放 **/
	private boolean mZoom = false;

	/**
	 * Used when inflated from XML; init(attrs) builds the children with the small platform
	 * progress bar style.
	 */
	public TransformerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Creates no child views, so mImageView and mProgressBar stay null; the image and scale-type
	 * setters check for that.
	 */
	public TransformerImageView(Context context) {
		super(context);
	}

	public TransformerImageView(Context context, int barStyle) {
		this(context);
		mBarStyle = barStyle;
		init();
	}

	/**
	 * 隐藏图片的进度条
	 */
	public void hideProgressBar() {
		// Clearing mIsShow lets the next rotateAndFit rebuild the matrix, and zeroing mAngle makes
		// that rebuild unrotated.
		mIsShow = false;
		mAngle = 0.00f;
	}

	@SuppressLint("ResourceAsColor")
	private void addImageView() {
		mImageView = new ImageView(getContext());
		// CENTER_CROP and a transparent drawable apply until rotateAndFit switches to MATRIX;
		// zoomIn and zoomOut read the scale type to tell whether the matrix has been built.
		mImageView.setScaleType(ScaleType.CENTER_CROP);
		mImageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		addView(mImageView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	/**
	 * Maps the image's opposite corners through mMatrix and post-translates so the image sits
	 * against the view. A left edge inside the view moves to x = 0. An image narrower than the
	 * view is centred horizontally, then centred or edge-pinned vertically. Otherwise the right
	 * edge moves to the view's right edge. dY stays 0 outside the middle branch. Example: mapped x
	 * from -10 to 190 in a 300 px view gives dX = (300 - 200) / 2 + 10 = 60.
	 */
	private void correctBounds() {
		mapPoint(0, 0);
		float cornerXMin = mPoints[0];
		float cornerYMin = mPoints[1];
		mapPoint(mImageWidth, mImageHeight);
		// Min and max are taken after mapping because a rotation can place (w, h) left of or above
		// (0, 0).
		float cornerXMax = Math.max(cornerXMin, mPoints[0]);
		float cornerYMax = Math.max(cornerYMin, mPoints[1]);
		cornerXMin = Math.min(cornerXMin, mPoints[0]);
		cornerYMin = Math.min(cornerYMin, mPoints[1]);

		float dX = 0;
		float dY = 0;

		float viewWidth = mImageView.getWidth()
				- mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float viewHeight = mImageView.getHeight()
				- mImageView.getPaddingTop() - mImageView.getPaddingBottom();

		if (cornerXMin > 0) {
			dX = -cornerXMin;
		} else if (cornerXMax - cornerXMin <= viewWidth) {
			dX = (viewWidth - (cornerXMax - cornerXMin)) * 0.5f - cornerXMin;

			if (cornerYMax - cornerYMin > viewHeight) {
				if (cornerYMin > 0)
					dY = -cornerYMin;
				else if (cornerYMax < viewHeight)
					dY = viewHeight - cornerYMax;
			} else
				dY = (viewHeight - (cornerYMax - cornerYMin)) * 0.5f - cornerYMin;
		} else
			dX = viewWidth - cornerXMax;

		mMatrix.postTranslate(dX, dY);
	}

	/**
	 * Straight-line distance between pointers 0 and 1; the event must carry at least two pointers.
	 */
	private float getFingersDistance(MotionEvent ev) {
		return (float) Math.hypot(ev.getX(1) - ev.getX(0),
				ev.getY(1) - ev.getY(0));
	}

	/**
	 * 获取ImageView实例
	 */
	public ImageView getImageView() {
		return mImageView;
	}

	public ImageView getmImageView() {
		return mImageView;
	}

	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}

	private void init() {
		addImageView();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar = new ProgressBar(getContext());
		addView(mProgressBar, params);
		mProgressBar.setVisibility(GONE);
	}

	private void init(AttributeSet attrs) {
		if (mBarStyle == LARGE) {
			return;
		}
		addImageView();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar = new ProgressBar(getContext(), attrs,
				android.R.attr.progressBarStyleSmall);
		addView(mProgressBar, params);
		mProgressBar.setVisibility(GONE);
	}

	/**
	 * 布局中的点
	 * 
	 * @param x
	 * @param y
	 */
	private void mapPoint(float x, float y) {
		// Overwrites mPoints with (x, y) mapped through the current mMatrix; callers read
		// mPoints[0] and mPoints[1] before the next call replaces them.
		mPoints[0] = x;
		mPoints[1] = y;
		mMatrix.mapPoints(mPoints);
	}

	public void onLayout() {
		rotateAndFit();
	}

	/**
	 * 旋转和适应大小
	 */
	private void rotateAndFit() {
        // While the progress flag is set, the matrix and scale type are left as they are.
        if(!mIsShow)
        {
            Drawable d = mImageView.getDrawable();

            mImageWidth = d.getIntrinsicWidth();
            mImageHeight = d.getIntrinsicHeight();

            // setRotate replaces the whole matrix, so any earlier zoom or translation is
            // discarded, and mScale is reset to 1 below to match.
            mMatrix.setRotate(mAngle);
            mapPoint(mImageWidth, mImageHeight);
            // Rotating about the origin, (0, 0) and the mapped (w, h) span the bounds for quarter
            // turns. Example: a 400x300 image at 90 degrees maps (400, 300) to (-300, 400), giving
            // cornerXMin -300, cornerXMax 300, cornerYMin 0 and cornerYMax 400.
            float cornerXMin = Math.min(0, mPoints[0]);
            float cornerYMin = Math.min(0, mPoints[1]);
            float cornerXMax = Math.abs(mPoints[0]);
            float cornerYMax = Math.abs(mPoints[1]);

            // Scale & translate.
            float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft()
                    - mImageView.getPaddingRight();
            float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop()
                    - mImageView.getPaddingBottom();
            // The fit never enlarges. For the 300x400 rotated example in a 600x200 view it is
            // min(1, 2, 0.5) = 0.5.
            mFitScale = Math.min(1, Math.min(viewWidth / cornerXMax, viewHeight
                    / cornerYMax));
            mScale = 1;
            float scaleX;
            float scaleY;
            scaleX = scaleY = mFitScale * mScale;
            mMatrix.postScale(scaleX, scaleY);
            // Centres the scaled bounds; subtracting scale * cornerXMin brings a rotation that
            // went into negative x back on screen. In the example transX = (600 - 150) / 2 + 150 =
            // 375, so the image spans 225 to 375.
            float transX = (viewWidth - scaleX * cornerXMax) * 0.5f
                    - scaleX * cornerXMin;
            float transY = (viewHeight - scaleY * cornerYMax) * 0.5f
                    - scaleY * cornerYMin;
            mMatrix.postTranslate(transX, transY);

            mImageView.setScaleType(ScaleType.MATRIX);
            mImageView.setImageMatrix(mMatrix);
        }
	}

	/**
	 * 复位动作
	 */
	public void reset() {
		mAngle = 0.00f;
		rotateAndFit();
	}

	/**
	 * 顺时针旋转动作
	 */
	public void rotateClockwise() {
		// The angle stays in [0, 360) in steps of 90, and each rotation refits, which drops any
		// zoom.
		mAngle += 90.00f;
		if (mAngle >= 360.0f)
			mAngle -= 360.0f;
		rotateAndFit();
	}

	/**
	 * 缩放比例
	 * 
	 * @param delta
	 * @param focusX
	 * @param focusY
	 */
	private void scale(final float delta, final float focusX,
			final float focusY) {
		// mScale is clamped to [1, ZOOM_MAX_SCALE / mFitScale], and the matrix is scaled by the
		// new-to-old ratio, so a clamped step shrinks or vanishes. Example: with mFitScale 0.5 the
		// cap is 4; at 3.5 a zoomIn gives min(4.375, 4) = 4 and a post-scale of about 1.143.
		float prev = mScale;
		mScale = Math.max(1, Math.min(mScale * delta, ZOOM_MAX_SCALE
				/ mFitScale));
		final float scale = mScale / prev;
		mMatrix.postScale(scale, scale, focusX, focusY);
	}

	/**
	 * 设置bitmap
	 * 
	 * @param bm
	 */
	public void setImageBitmap(Bitmap bm) {
		if (mImageView != null) {
			mImageView.setImageBitmap(bm);
		}
	}

	/**
	 * 设置resid作为image，同setImageResource
	 * 
	 * @param resId
	 */
	public void setImageResource(int resId) {
		if (mImageView != null) {
			mImageView.setImageResource(resId);
		}
	}

	/**
	 * 设置比例类型
	 * 
	 * @param scaleType
	 */
	public void setScaleType(ScaleType scaleType) {
		if (mImageView != null) {
			mImageView.setScaleType(scaleType);
		}
	}

	/** 设置图片可以touch **/
	public void setTouch() {
		// Only the inner ImageView gets the listener, so touches on the progress bar or on the
		// layout itself do not reach onTouch.
		mIsTouch = true;
		if (mImageView != null) {
			mImageView.setOnTouchListener(this);
		}
	}

	/**
	 * 显示图片进度
	 */
	public void showProgressBar() {
		mIsShow = true;
	}

	/**
	 * 放大
	 */
	public void zoomIn() {
		// If the matrix was never built, reset first fits the image at angle 0 so the zoom starts
		// from a fitted image.
		if (mImageView.getScaleType() != ScaleType.MATRIX) {
			reset();
		}
		scale(ZOOM_IN_SCALE, mImageView.getWidth() * 0.5f,
				mImageView.getHeight() * 0.5f);
		mImageView.setImageMatrix(mMatrix);
	}

	/**
	 * 缩小
	 */
	public void zoomOut() {
		if (mImageView.getScaleType() != ScaleType.MATRIX) {
			reset();
		}
		scale(ZOOM_OUT_SCALE, mImageView.getWidth() * 0.5f,
				mImageView.getHeight() * 0.5f);
		mImageView.setImageMatrix(mMatrix);
	}

    /**
     * Returning true consumes every event on the image, so the ImageView's own touch handling
     * never sees them.
     */
    @Override
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ECLAIR)
    public boolean onTouch(final View v, final MotionEvent event) {

        return true;
    }
}
