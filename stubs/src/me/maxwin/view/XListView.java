// Replacement for XListView (me.maxwin.view): a ListView with a pull-to-refresh header and a load-more footer.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Dragging down at the top opens the header; releasing it past the threshold calls onRefresh.
 * Stopping at the bottom or clicking the footer calls onLoadMore while loading more is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RATIO = 1.8f;

	private float mLastY = -1;
	private int mRefreshHeight;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListener;
	private XListViewHeader mHeaderView;
	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mEnablePullRefresh = true, mShowHead = true, mPullRefreshing;
	private boolean mEnablePullLoad, mPullLoading, mFooterAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		// The refresh threshold is a fixed 60 dp here; the library's list uses the measured height
		// of its header content.
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView);
		mFooterView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any footers the caller added.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(mEnablePullRefresh && mShowHead);
	}

	public void setShowHeadView(boolean show) {
		mShowHead = show;
		mHeaderView.setContentVisible(mEnablePullRefresh && mShowHead);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterText.setText("查看更多");
		// A gone text leaves the wrapping footer row with no height.
		mFooterText.setVisibility(enable ? VISIBLE : GONE);
	}

	public boolean isPullLoding() {
		return mPullLoading;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			mHeaderView.setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void startLoadMore() {
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean canPull() {
		return mEnablePullRefresh && mShowHead;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (canPull() && getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeaderView.setVisibleHeight((int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RATIO));
				if (!mPullRefreshing) {
					mHeaderView.setState(mHeaderView.getVisibleHeight() > mRefreshHeight
							? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				}
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (canPull() && getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && mHeaderView.getVisibleHeight() > mRefreshHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// No animation: a refreshing header stays at the refresh height, otherwise it closes.
				mHeaderView.setVisibleHeight(mPullRefreshing ? mRefreshHeight : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading more starts when a scroll comes to rest with the last row in view; the library's
		// list starts it when the footer is pulled up past a threshold and released, or clicked.
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
