/*
 * Outer container that, once given an adapter, creates an ExpandableScrollContentView for the
 * adapter's views and overlays top and bottom indicator views on it. Enabled state, scrolling to
 * the top and visible height are passed on to the content view. setAdapter must therefore run
 * before those methods and before the indicator methods, since they use fields it creates. The
 * bottom indicator is positioned by a top margin derived from the visible height.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ExpandableScrollView extends RelativeLayout {
    Context context;
    OnPullListener wrapListener;
    ExpandableScrollContentView expandableScrollContentView;
    DetailScrollBottomIndicator bottom_indicator;
    DetailScrollTopIndicator top_indicator;

    public ExpandableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public int getContentScrollY() {
        return expandableScrollContentView.getScrollY();
    }

    private void initIndicator() {
        top_indicator = new DetailScrollTopIndicator(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Indicators are added after the content view, so they draw above it; both start
        // invisible.
        ExpandableScrollView.this.addView(top_indicator, params);
        top_indicator.setVisibility(View.INVISIBLE);

        bottom_indicator = new DetailScrollBottomIndicator(context);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both indicators align to the parent top; setVisibleHeight pushes the bottom one down
        // with a top margin.
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ExpandableScrollView.this.addView(bottom_indicator, bottomParams);
        bottom_indicator.setVisibility(View.INVISIBLE);

        initPullListener();
    }

    private void initPullListener() {
    }

    @Override
    public boolean isEnabled() {
        // Before setAdapter there is no content view, so the plain View state is reported.
        return expandableScrollContentView != null ? expandableScrollContentView.isEnabled() : super.isEnabled();
    }

    public void resetBottomIndicator(int visibility) {
        bottom_indicator.setVisibility(visibility);
        bottom_indicator.onReleased();
    }

    public void resetTopIndicator(int visibility) {
        top_indicator.setVisibility(visibility);
        top_indicator.onReleased();
    }

    public void scrollToTop() {
        expandableScrollContentView.scrollToTop();
    }

    public void setAdapter(ExpandableScrollAdapter adapter) {
        if (adapter != null) {
            // Each call with a non-null adapter creates and adds a new content view and a new pair
            // of indicators.
            expandableScrollContentView = new ExpandableScrollContentView(context);
            expandableScrollContentView.setEnabled(false);
            this.addView(expandableScrollContentView);
            expandableScrollContentView.setAdapter(adapter);
            initIndicator();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        expandableScrollContentView.setEnabled(enabled);
    }

    public void setIndicatorText(String topIndicatorText, String topLoadMoreText, String bottomIndicatorText, String bottomLoadMoreText) {
        top_indicator.setIndicatorText(topIndicatorText, topLoadMoreText);
        bottom_indicator.setIndicatorText(bottomIndicatorText, bottomLoadMoreText);
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.wrapListener = onPullListener;
    }

    public void setVisibleHeight(int height) {
        expandableScrollContentView.setVisibleHeight(height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_indicator.getLayoutParams();
        // Places the bottom indicator so its bottom edge meets the visible height: a height of
        // 1770 with a 120 px indicator gives a top margin of 1650. Before the indicator has been
        // laid out, getHeight() returns 0, so the margin equals the height.
        layoutParams.topMargin = height - bottom_indicator.getHeight();
    }

    /**
     * Supplies the views the content view rearranges; getWrappedScrollView may return null, in
     * which case the normal view is used.
     */
    public interface ExpandableScrollAdapter {
        public abstract View getDivider();

        public abstract View getExpandView();

        public abstract View getNormalView();

        public abstract View getWrappedScrollView();
    }

    /**
     * onSilentReset is called by the content view's scrollToTop when the stack returns to its top.
     */
    public interface OnPullListener {

        void onPulled(boolean isUp, double ratio);

        void onReleased(boolean isUp);

        void onSilentReset();

    }

}
