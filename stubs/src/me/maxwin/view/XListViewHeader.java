// Replacement for XListView (me.maxwin.view): the pull-to-refresh header, built in code.
package me.maxwin.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Header row whose inner container height follows the drag; shows the state text and the refresh time. */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	/** Receives the drag length while the header is pulled, reset when it closes, finish when refreshing starts. */
	public interface OnDrawCircleListener {
		void update(float dragLength);

		void reset();

		void finish();
	}

	private LinearLayout mContainer;
	private TextView mStateText, mTimeText;
	private int mState = STATE_NORMAL;
	private OnDrawCircleListener mCircleListener;

	public XListViewHeader(Context context) {
		super(context);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(VERTICAL);
		mContainer.setGravity(Gravity.CENTER);
		mStateText = new TextView(context);
		mTimeText = new TextView(context);
		mContainer.addView(mStateText);
		mContainer.addView(mTimeText);
		// The outer row wraps the container, so a container height of 0 hides the header.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setState(STATE_NORMAL);
	}

	public void setOnDrawCircleListener(OnDrawCircleListener listener) {
		mCircleListener = listener;
	}

	public void setState(int state) {
		mState = state;
		mStateText.setText(state == STATE_REFRESHING ? "正在加载..." : state == STATE_READY ? "松开刷新数据" : "下拉刷新");
		if (state == STATE_REFRESHING && mCircleListener != null) {
			mCircleListener.finish();
		}
	}

	public int getState() {
		return mState;
	}

	public void setTime(String time) {
		mTimeText.setText("最近更新：" + time);
	}

	public void setVisibleHeight(int height) {
		height = Math.max(0, height);
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
		if (mCircleListener != null && mState != STATE_REFRESHING) {
			if (height > 0) {
				mCircleListener.update(height);
			} else {
				mCircleListener.reset();
			}
		}
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	/** Shows or hides the texts; a hidden header keeps its row but draws nothing. */
	void setContentVisible(boolean visible) {
		mContainer.setVisibility(visible ? VISIBLE : INVISIBLE);
	}
}
