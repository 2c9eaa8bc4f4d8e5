/*
 * Lays a ViewPager under a bottom row of dots, one dot per entity. setEntities installs a fresh
 * adapter, rebuilds the dots and starts autoPlay, a Runnable on the Handler that reposts itself
 * every INTERVAL. Touches pause it and detaching stops it, while the page-change listener keeps
 * the white dot on the current page. Both click listeners are read at tap time, so they can be set
 * before or after the entities.
 */
package com.nanchen.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件: pages of BannerEntity with a dot indicator, turning every few seconds (paused while
 * touched). Image pages load their url; video pages are a dark placeholder with a label whose tap
 * goes to AdapterInterface.onItemClick. A tap elsewhere on any page goes to the
 * OnBannerClickListener with the page index.
 */
public class BannerView extends FrameLayout {

    /** Video page label tapped: position and the video url. */
    public interface AdapterInterface {
        void onItemClick(int position, String url);
    }

    /**
     * Any other type value, not only TYPE_IMAGE, is shown as an image page.
     */
    private static final int TYPE_VIDEO = 3;
    /**
     * Milliseconds between automatic page turns, and also the delay before the first turn after
     * setEntities or after a touch ends.
     */
    private static final long INTERVAL = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler();
    private List<BannerEntity> entities = new ArrayList<>();
    private OnBannerClickListener bannerClickListener;
    private AdapterInterface adapterInterface;

    /**
     * Each run schedules the next, so turning goes on until removeCallbacks. With 3 pages it goes
     * from page 2 to (2 + 1) % 3 = 0. It is only posted when there are at least two entities, so
     * the modulo never divides by zero.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % entities.size());
            handler.postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(dots, params);
        // onPageSelected fires both for swipes and for autoPlay's setCurrentItem, so this one
        // listener keeps the indicator in step.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /** The list is copied: later changes to the caller's list do not show. */
    public void setEntities(List<BannerEntity> list) {
        entities = new ArrayList<>(list);
        pager.setAdapter(new BannerAdapter());
        dots.removeAllViews();
        for (int i = 0; i < entities.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            dots.addView(dot, params);
        }
        // A new adapter starts on the first page without an onPageSelected call, so the first dot
        // is lit here by hand.
        showDot(0);
        startAutoPlay();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        bannerClickListener = listener;
    }

    public void setInterface(AdapterInterface adapterInterface) {
        this.adapterInterface = adapterInterface;
    }

    private void startAutoPlay() {
        // Removing first keeps at most one pending run. Otherwise each touch-up would add another
        // chain, and the pages would turn ever faster.
        handler.removeCallbacks(autoPlay);
        if (entities.size() > 1) {
            handler.postDelayed(autoPlay, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // This runs before the children see the event, so the pause holds even when a page or
        // label consumes the touch. The result of super is returned unchanged.
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The Handler would keep the Runnable, and through it this view, queued after detach.
        // Removing it stops page turns on a view that is gone.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Every dot gets a new oval each time. A position with no dot, such as 0 on an empty
            // list, leaves all dots grey.
            shape.setColor(i == position ? Color.WHITE : 0x88888888);
            dots.getChildAt(i).setBackgroundDrawable(shape);
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: at density 1.5, dp(3) gives (int)(4.5 + 0.5) = 5 and dp(8)
        // gives 12.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return entities.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final BannerEntity entity = entities.get(position);
            View page;
            // On a video page the label's own click listener takes taps on the label, so only taps
            // on the dark area around it reach bannerClickListener.
            if (entity.type == TYPE_VIDEO) {
                FrameLayout frame = new FrameLayout(getContext());
                frame.setBackgroundColor(Color.rgb(33, 33, 33));
                TextView label = new TextView(getContext());
                label.setText("▶ 下载视频");
                label.setTextColor(Color.WHITE);
                label.setTextSize(18);
                label.setPadding(dp(16), dp(8), dp(16), dp(8));
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterInterface != null) {
                            adapterInterface.onItemClick(position, entity.url);
                        }
                    }
                });
                frame.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                page = frame;
            } else {
                SimpleDraweeView image = new SimpleDraweeView(getContext());
                // Product pictures come as paths relative to the image host.
                String url = entity.url.contains("://") ? entity.url : AppConfig.IMAGEHOSTURL + entity.url;
                // A url containing "://" is used as it is. Any other, e.g. "goods/1.jpg", is
                // appended to AppConfig.IMAGEHOSTURL.
                image.setImageURI(Uri.parse(url));
                page = image;
            }
            page.setContentDescription(entity.title);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        bannerClickListener.onClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
