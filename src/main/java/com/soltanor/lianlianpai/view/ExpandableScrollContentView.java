/*
 * Stacks three views supplied by an ExpandableScrollAdapter inside a RelativeLayout: the normal
 * view on top, the divider below it and the expanded view below the divider, each moved out of its
 * original parent. Their heights come from visibleHeight, a screen-based value that
 * setVisibleHeight can replace. Measurement ignores the parent's height limit, so the stack can be
 * taller than the screen. The view's own vertical scroll is animated by a Scroller that
 * computeScroll advances frame by frame.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.util.CommonUtil;

public class ExpandableScrollContentView extends RelativeLayout {
    static final double HORIZONTAL_RATIO = Math.tan(Math.toRadians(45));

    Context context;

    ExpandableScrollView.OnPullListener onPullListener;

    boolean onDownHalf, onUpHalf;
    boolean upDraggable;
    boolean allowInterceptForHorizontal = false;
    boolean animating = false;
    boolean enabled = false;
    boolean isDragging = false;
    boolean isHorizontalMove = false;
    float lastY;
    boolean innerDragging;

    int listItemCount = 0;
    float lastX;

    View wrappedView;

    View normalView;
    View expandedView;
    View divider;

    int visibleHeight;

    int maxUpheight = visibleHeight;

    int dividerHeight;

    Scroller mScroller;
    VelocityTracker mVelocityTracker;
    private int mSlop;
    MotionEvent down;
    RelativeLayout contentView;

    public ExpandableScrollContentView(Context context) {
        super(context);
        upDraggable = false;
        this.context = context;
        mScroller = new Scroller(context);
        mSlop = 20;
        // Visible height is the screen height minus 50 dp; e.g. a 1920 px screen with dip2px
        // returning 150 gives 1770, and dividerHeight becomes 1770 / 4 = 442 by integer division.
        visibleHeight = BaseApplication.screenHeight - CommonUtil.dip2px(context, 50);

        dividerHeight = visibleHeight / 4;

        // Starts disabled; the setEnabled override keeps the enabled field in step with the View
        // state.
        this.setEnabled(false);
    }

    private void acquireVelocityTracker(final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private boolean checkIsHorizontalMove(MotionEvent start, MotionEvent current) {
        if (start != null && current != null) {
            float xMove = Math.abs(start.getX() - current.getX());
            float yMove = Math.abs(start.getY() - current.getY());
            if (xMove / yMove > HORIZONTAL_RATIO) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller runs, each frame moves to its current Y and schedules the next frame;
        // once it finishes, the view stays where the Scroller ended.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so child views keep receiving their touch streams.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，按内容测量
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void scrollToTop() {
        // Requires setAdapter to have run, since wrappedView is set only by setNormalView. Inner
        // scroll positions jump to the top at once, while this view's own scroll is animated.
        wrappedView.scrollTo(0, 0);
        if (expandedView != null) {
            expandedView.clearAnimation();
            expandedView.scrollTo(0, 0);
        }
        if (null != onPullListener) {
            onPullListener.onSilentReset();
        }
        animating = true;
        // Animates from the current offset back to 0 over 200 ms; e.g. scrollY 800 gives
        // startScroll(0, 800, 0, -800, 200).
        mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 200);
        ViewCompat.postInvalidateOnAnimation(this);
        innerDragging = false;
    }

    /**
     * Moves view out of its current parent into this layout, below normalView. view must already
     * have a parent and layout params.
     */
    private void setDivider(View view) {
        if (view.getParent() != this) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
            ((ViewGroup) view.getParent()).removeView(view);
            if (normalView != null) {
                params.addRule(RelativeLayout.BELOW, normalView.getId());
            }
            this.addView(view, params);
        }
        divider = view;
    }

    private void setExpandedView(View view) {
        // The expanded view is forced visible and given the full visible height; its BELOW rule is
        // added only if divider was set first.
        if (view.getParent() != this) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
            ((ViewGroup) view.getParent()).removeView(view);
            if (divider != null) {
                params.addRule(RelativeLayout.BELOW, divider.getId());
            }
            this.addView(view, params);
        }
        expandedView = view;
        expandedView.setVisibility(View.VISIBLE);
        expandedView.getLayoutParams().height = visibleHeight;
    }

    private void setNormalView(View view, View wrappedView) {
        if (view.getParent() != this) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
            ((ViewGroup) view.getParent()).removeView(view);
            this.addView(view, params);
        }
        view.getLayoutParams().height = visibleHeight;
        normalView = view;
        // Without a separate wrapped scroll view, normalView itself is the view scrollToTop
        // resets.
        this.wrappedView = wrappedView == null ? normalView : wrappedView;
        upDraggable = true;
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View layout = getChildAt(i);
            if (layout.getVisibility() != View.GONE) {
                layout.setDrawingCacheEnabled(enabled);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every event that reaches it, so touches do not fall through to views behind it.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
    }

    public void setOnPullListener(final ExpandableScrollView.OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public void setAdapter(ExpandableScrollView.ExpandableScrollAdapter adapter) {
        // Order matters: each setter reads the previously placed view's id for its BELOW rule, so
        // the normal view, divider and expanded view must be set in this sequence. A null adapter
        // leaves the layout empty.
        if (adapter != null) {
            setNormalView(adapter.getNormalView(), adapter.getWrappedScrollView());
            setDivider(adapter.getDivider());
            setExpandedView(adapter.getExpandView());
        }
    }

    public void setVisibleHeight(int height) {
        visibleHeight = height;
        if (expandedView != null) {
            expandedView.getLayoutParams().height = height;
        }
        if (normalView != null) {
            normalView.getLayoutParams().height = height;
        }
        if (divider != null) {
            LayoutParams params = (LayoutParams) divider.getLayoutParams();
            // Only the divider height is derived, at a quarter of the new visible height; e.g.
            // 1600 gives 400.
            params.height = dividerHeight = visibleHeight / 4;
        }
    }

}
