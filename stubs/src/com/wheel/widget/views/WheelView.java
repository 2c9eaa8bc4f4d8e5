// Replacement for the wheel widget (com.wheel.widget): a vertical picker showing rows of its adapter.
package com.wheel.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows visibleItems rows with the current item in the middle. Dragging moves one item per row
 * height, a fling a few more, and a tap on a row selects it.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private int rowHeight;
	private View[] rows = new View[0];
	private float dragged;
	private boolean scrolling;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private GestureDetector detector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Rows are a fixed 40 dp tall whatever their layout asks; the library's wheel takes the
		// row height from its measured items.
		rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				dragged = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				dragged += distanceY;
				// The wheel jumps a whole item per row height dragged, with no smooth offset as in
				// the library's wheel, and the rest carries over: with 80 px rows, a 100 px drag
				// moves one item and keeps 20 px.
				int steps = (int) (dragged / rowHeight);
				if (steps != 0) {
					dragged -= steps * rowHeight;
					moveBy(steps);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				moveBy(Math.round(-velocityY / (rowHeight * 8)));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				moveBy((int) (e.getY() / rowHeight) - visibleItems / 2);
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rows = Arrays.copyOf(rows, count);
		refill();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		// Rows of another adapter cannot be reused.
		rows = new View[visibleItems];
		refill();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (clamped to the items) and notifies the changing listeners if it changed. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// An index out of range is clamped to the nearest end here; the library's wheel, when not
		// cyclic, ignores such a call.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			refill();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		int action = event.getAction();
		// Scrolling ends as the finger lifts, even after a fling; the library's wheel reports the
		// end only once its scroll animation stops.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		return true;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void moveBy(int steps) {
		if (steps != 0) {
			setCurrentItem(currentItem + steps);
		}
	}

	/** Rebuilds the rows around the current item; rows past either end stay empty. */
	private void refill() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < visibleItems; i++) {
			View row = adapter.getItem(currentItem - visibleItems / 2 + i, rows[i], this);
			if (row != null) {
				rows[i] = row;
			} else {
				row = new View(getContext());
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
		}
	}
}
