/*
 * Menu button driven by EventBus events. disappearPoint posts an OrderCountClickEvent to the
 * default bus. The matching onEvent handler clears the superscript count, marks it clicked and, on
 * the first click, stores that fact through PreferencesUtils. The handlers run only when this view
 * is registered with the bus.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

public class LeftMenuButton extends RelativeLayout {
    public static final String HEART_CHANGE_HIDE_RECEIVE = "heart.change.hide.receive";
    public static final String FIRST_CLICK = "header_first_click";
    public static final String FAVOR_POINT_DISPLAY = "header_favor_point_display";
    public static final String HEART_CHANGE_RECEIVE = "heart.change.receive";
    public static final String FAVOR_DISPLAY = "header_favor_display";

    private boolean first;

    private Superscript num;
    private View heart, point;

    public LeftMenuButton(Context context) {
        super(context);
    }

    public LeftMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeftMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disappearPoint() {
        EventBus.getDefault().post(new Events.OrderCountClickEvent());
    }

    public void onEvent(Events.FavorDisplayEvent event) {
        onFavorChange(false);
    }

    /**
     * Expects num and heart to be set before the event arrives.
     */
    public void onEvent(Events.OrderCountClickEvent e) {
        num.setCount(0);
        num.setClick(true);
        if (heart.getVisibility() == View.VISIBLE) {
            onFavorChange(false);
        }
        // The first flag is cleared once, the point is refreshed and the false value is stored
        // under FIRST_CLICK, so later clicks skip this block.
        if (first) {
            first = false;
            updatePoint();
            PreferencesUtils.addConfigInfo(getContext(), FIRST_CLICK, first);
        }
    }

    public void onFavorChange(boolean isEasyFavor) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void registerOrderCountEvent() {
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void unregisterOrderCountEvent() {
    }

    public void updatePoint() {
    }

}
