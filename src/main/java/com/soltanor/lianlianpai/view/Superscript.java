/*
 * Badge label for an order count: setCount hides it at zero or below, shows the number up to 99,
 * and shows "99+" above that. registerOrderCountEvent subscribes it to the default EventBus. Call
 * unregisterOrderCountEvent before the view is dropped, because the bus keeps a reference to every
 * registered subscriber.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soltanor.lianlianpai.event.Events;

import de.greenrobot.event.EventBus;

public class Superscript extends TextView {

    private int count;

    private boolean clicked = false;

    private boolean enable = true;

    private LeftMenuButton leftMenuButton;

    public Superscript(Context context) {
        super(context);
    }

    public Superscript(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Superscript(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeftMenuButton getLeftMenuButton() {
        return leftMenuButton;
    }

    /**
     * EventBus delivers this on the main thread; clearing clicked first lets the new count through
     * even after setClick(true).
     */
    public void onEventMainThread(Events.OrderCountUpdateEvent event) {
        clicked = false;
        count = event.count;
        setCount(count);
    }

    public void registerOrderCountEvent() {
        EventBus.getDefault().register(this);
    }

    public void setClick(boolean clicked) {
        this.clicked = clicked;
    }

    public void setCount(int count) {

        // While the badge is disabled or after setClick(true), counts are ignored and the badge
        // keeps its current text and visibility.
        if (!enable || clicked) {
            return;
        }

        if (count <= 0) {
            setVisibility(GONE);
        } else if (count > 99) {
            // The menu button is told about every visible count; it stays null until
            // setLeftMenuButton is called.
            if (leftMenuButton != null) {
                leftMenuButton.onFavorChange(false);
            }
            setVisibility(VISIBLE);
            setText("99+");
        } else {
            if (leftMenuButton != null) {
                leftMenuButton.onFavorChange(false);
            }
            setVisibility(VISIBLE);
            setText(String.valueOf(count));
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLeftMenuButton(LeftMenuButton leftMenuButton) {
        this.leftMenuButton = leftMenuButton;
    }

    public void unregisterOrderCountEvent() {
        EventBus.getDefault().unregister(this);
    }
}
