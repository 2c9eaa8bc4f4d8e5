package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Pull hint of ExpandableScrollView: one centred line of text.
 */
public class DetailScrollTopIndicator extends TextView {

    private String indicatorText = "";

    public DetailScrollTopIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    /**
     * indicatorText is the hint while pulling; loadMoreText is the one for a pull past the point
     * where releasing switches parts. Nothing reports pull progress to the indicator
     * (ExpandableScrollView.initPullListener is empty), so only the first one shows.
     */
    public void setIndicatorText(String indicatorText, String loadMoreText) {
        this.indicatorText = indicatorText;
        setText(indicatorText);
    }

    /** Back to the pulling hint. */
    public void onReleased() {
        setText(indicatorText);
    }
}
