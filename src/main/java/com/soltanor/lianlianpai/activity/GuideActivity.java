/*
 * Builds the three coloured text pages up front and hands the same view objects to a ViewPager.
 * Only the last page reacts to a tap: it opens HomeMainActivity and finishes the guide, so Back
 * does not return to it.
 */
package com.soltanor.lianlianpai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 首次启动的引导页：左右滑动浏览，点击最后一页进入首页。
 */
public class GuideActivity extends Activity {

    /**
     * Read in parallel with COLORS by index, so both arrays need the same length. The page count
     * is taken from this array.
     */
    private static final String[] TEXTS = {"欢迎光临", "在线选购，送货上门", "点击进入首页"};
    private static final int[] COLORS = {0xFF3F7FBF, 0xFF3FA66B, 0xFFD9822B};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView[] pages = new TextView[TEXTS.length];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new TextView(this);
            pages[i].setText(TEXTS[i]);
            pages[i].setTextSize(24);
            pages[i].setTextColor(Color.WHITE);
            pages[i].setGravity(Gravity.CENTER);
            pages[i].setBackgroundColor(COLORS[i]);
        }
        pages[pages.length - 1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, HomeMainActivity.class));
                finish();
            }
        });
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed at the number of texts; the pages never change after onCreate.
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager adds and removes the same stored views. destroyItem must detach a page
                // before it is added again, since a view can have only one parent.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }
}
