package com.soltanor.lianlianpai.view;

import android.content.Context;

/**
 * Pull hint at the bottom of ExpandableScrollView; behaves like the top one.
 */
public class DetailScrollBottomIndicator extends DetailScrollTopIndicator {

    public DetailScrollBottomIndicator(Context context) {
        super(context);
    }
}
