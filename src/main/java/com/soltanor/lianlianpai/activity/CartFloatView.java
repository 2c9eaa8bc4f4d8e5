/*
 * Builds a floating bottom bar inside a PopupWindow with "mine", bag and collect sections. The
 * display type picks which sections show, and badges show the order count, the bag count and time,
 * and a favourite dot. The constructor inflates the views, registers with EventBus and applies the
 * display type. show() registers again, refreshes the badges and the heart broadcast receiver, and
 * pins the popup to the bottom-left of the parent view. dismiss() resets the bag badge, hides the
 * popup and unregisters both listeners, so a later show() brings everything back. Order-count and
 * cart events arrive through the onEventMainThread handlers, and heart broadcasts toggle the
 * favourite dot.
 */
package com.soltanor.lianlianpai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;

import de.greenrobot.event.EventBus;

/**
 * 购物车浮窗
 */
public class CartFloatView implements View.OnClickListener {
    private int leave_sec = -99;
    private View bagFloatView;
    private View float_mine_layout;
    private View float_bag_layout, float_collect_layout;//红心布局
    private ImageView float_collect_icon;//红心
    private TextView float_collect_point;//心跳圆点位置
    private View float_line_one, float_line_two;
    private TextView bagNumText;//商品数量
    private TextView bagTimeText;//日期
    private View floatBag;
    private View viewParent;
    private Context context;
    private PopupWindow popup;//气泡
    private TextView mineNum;
    private View minePoint;
    /**
     * Remembered so that setCount can bring the dot back when the order count drops to zero.
     */
    private boolean minePointShow = false;
    private View cart_red_point;
    private int dispalyBottomHeight;
    private int displayType; //显示类型
    /**
     * Non-null exactly while the receiver is registered; registerFavoriteRecever and
     * unregisterFavoriteRecever both rely on this.
     */
    private HeartReceiver heartReceiver;//红心receiver
    private boolean isHideFavorite = false;//是否隐藏红心

    /*显示样式:比如显示全部或者显示不显示其中一个*/
    public static final String SHOW_STATUS = "SHOW_STATUS";
    public static final int ALL_SHOW = 1;//全部显示
    public static final int SIDE_SHOW = 2;//收藏不显示
    /**
     * Shows only the collect section, and only when favourites are not hidden.
     */
    public static final int CENTER_SHOW = 3;
    public static final int RIGHT_SIDE_SHOW = 4;//只有购物车显示
    /**
     * Shows the mine and collect sections but hides the bag. The collect section still depends on
     * isHideFavorite.
     */
    public static final int PREHAT_DETAIL_SHOW = 5;

    public static final String BOTTOM_Y = "BOTTOM_Y";

    public static final String LOCATION = "LOCATION";
    public static final int LOCATION_NORMAL = 1;//正常状态
    public static final int LOCATION_UP = 2;//向上的状态

    public static final String HIDE_FAVORITE = "HIDE_FAVORITE";

    public static final String FROM_BAG = "CartFloatViewBag";
    public static final String FROM_FAVOR = "MyFavorListActivity";

    /**
     * Guards against registering twice, because show() calls regEventBus again after the
     * constructor already has.
     */
    private boolean mEventBusRegisted = false;

    /**
     * @param displayType        显示类型参照{@link #SHOW_STATUS} 需要显示的情况，样式
     * @param dispalyBottomY     底部高度
     * @param isHideFavoritePager 是否隐藏关注
     */
    public CartFloatView(Context context, View view, int displayType, int dispalyBottomY, boolean isHideFavoritePager) {
        this.context = context;
        this.viewParent = view;
        this.displayType = displayType;
        this.dispalyBottomHeight = dispalyBottomY;
        this.isHideFavorite = isHideFavoritePager;
        // Registration happens before the views exist. init must still run before
        // setFloatShowWhich, which reads the fields it assigns.
        regEventBus();
        init();
        setFloatShowWhich(displayType, isHideFavorite);
    }

    private void init() {
        // Inflated with a null root, so the layout's own root layout_* attributes are not applied.
        // The popup below wraps the content instead.
        bagFloatView = LayoutInflater.from(context).inflate(R.layout.home_main_float_view, null);
        float_mine_layout = bagFloatView.findViewById(R.id.float_mine_layout);
        float_bag_layout = bagFloatView.findViewById(R.id.float_bag_layout);
        float_collect_layout = bagFloatView.findViewById(R.id.float_collect_layout);
        float_collect_icon = (ImageView) bagFloatView.findViewById(R.id.float_collect);//红心
        cart_red_point = bagFloatView.findViewById(R.id.cart_red_point);
        minePoint = bagFloatView.findViewById(R.id.float_mine_point);
        //设置监听
        float_mine_layout.setOnClickListener(this);
        float_bag_layout.setOnClickListener(this);
        float_collect_layout.setOnClickListener(this);
        float_collect_point = (TextView) bagFloatView.findViewById(R.id.float_collect_point);//心跳圆点位置

        float_line_one = bagFloatView.findViewById(R.id.float_line_one);
        float_line_two = bagFloatView.findViewById(R.id.float_line_two);
        bagNumText = (TextView) bagFloatView.findViewById(R.id.float_num);
        floatBag = bagFloatView.findViewById(R.id.float_bag);
        bagTimeText = (TextView) bagFloatView.findViewById(R.id.float_time);
        mineNum = (TextView) bagFloatView.findViewById(R.id.float_mine_num);

        // The popup is created non-focusable, so the page underneath keeps focus and keyboard
        // input.
        popup = new PopupWindow(bagFloatView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void regEventBus() {
        if (!mEventBusRegisted) {
            // The flag is set only after a successful register. A failure is printed and leaves
            // the flag false, so the next call tries again.
            try {
                EventBus.getDefault().register(this);
                mEventBusRegisted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 关注改变
     */
    private class HeartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // One action shows the favourite dot and the other hides it. Any other action is
            // ignored.
            if ("heart.change.receive".equals(action)) {//关注有更新
                if (float_collect_point != null) {
                    float_collect_point.setVisibility(View.VISIBLE);
                }
            } else if ("heart.change.hide.receive".equals(action) && float_collect_point != null) {
                float_collect_point.setVisibility(View.GONE);
            }
        }
    }

    private void registerFavoriteRecever() {
        // show() calls this every time; the receiver is made and registered once until
        // unregisterFavoriteRecever clears it.
        if (heartReceiver != null) {
            return;
        }
        heartReceiver = new HeartReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("heart.change.receive");
        filter.addAction("heart.change.hide.receive");
        // From Android 13 a receiver of the app's own broadcasts says it is not exported (Android
        // 14 refuses one that says nothing).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(heartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(heartReceiver, filter);
        }
    }

    /**
     * Zero or below hides the number and restores the dot if minePointShow is set. For example,
     * 150 shows "99+" and 7 shows "7"; in both cases the dot is hidden, so the number and the dot
     * never show together.
     */
    private void setCount(int count) {
        if (count <= 0) {
            mineNum.setVisibility(View.GONE);
            if (minePointShow) {
                minePoint.setVisibility(View.VISIBLE);
            }
        } else if (count > 99) {
            mineNum.setVisibility(View.VISIBLE);
            mineNum.setText("99+");
            minePoint.setVisibility(View.GONE);
        } else {
            mineNum.setVisibility(View.VISIBLE);
            mineNum.setText(String.valueOf(count));
            minePoint.setVisibility(View.GONE);
        }
    }

    //底部显示哪几个控件
    private void setFloatShowWhich(int whichShow, boolean isHideFavorite) {
        // Values outside 1 to 5 change nothing and keep the layout's own visibilities. SIDE_SHOW
        // and RIGHT_SIDE_SHOW always hide the collect section, whatever isHideFavorite says.
        switch (whichShow) {
            case ALL_SHOW://全部显示
                float_mine_layout.setVisibility(View.VISIBLE);
                float_line_one.setVisibility(View.VISIBLE);
                float_line_two.setVisibility(View.VISIBLE);
                float_bag_layout.setVisibility(View.VISIBLE);
                // line_two was set visible just above; this branch overwrites it so the divider
                // follows the collect section.
                if (isHideFavorite) {
                    float_line_two.setVisibility(View.GONE);
                    float_collect_layout.setVisibility(View.GONE);
                } else {
                    float_line_two.setVisibility(View.VISIBLE);
                    float_collect_layout.setVisibility(View.VISIBLE);
                }

                break;
            case SIDE_SHOW:
                float_mine_layout.setVisibility(View.VISIBLE);
                float_line_one.setVisibility(View.VISIBLE);
                float_collect_layout.setVisibility(View.GONE);
                float_line_two.setVisibility(View.GONE);
                float_bag_layout.setVisibility(View.VISIBLE);
                break;
            case CENTER_SHOW:
                float_mine_layout.setVisibility(View.GONE);
                float_line_one.setVisibility(View.GONE);
                float_line_two.setVisibility(View.GONE);
                float_bag_layout.setVisibility(View.GONE);
                if (isHideFavorite) {
                    float_collect_layout.setVisibility(View.GONE);
                } else {
                    float_collect_layout.setVisibility(View.VISIBLE);
                }

                break;
            case RIGHT_SIDE_SHOW:
                float_mine_layout.setVisibility(View.GONE);
                float_line_one.setVisibility(View.GONE);
                float_line_two.setVisibility(View.GONE);
                float_bag_layout.setVisibility(View.VISIBLE);
                float_collect_layout.setVisibility(View.GONE);

                break;
            case PREHAT_DETAIL_SHOW:
                float_mine_layout.setVisibility(View.VISIBLE);
                float_line_one.setVisibility(View.VISIBLE);
                float_line_two.setVisibility(View.GONE);
                float_bag_layout.setVisibility(View.GONE);
                if (isHideFavorite) {
                    float_collect_layout.setVisibility(View.GONE);
                } else {
                    float_collect_layout.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }
    }

    //购物车通知
    private void setRemind(boolean remind) {
    }

    private void setWidth(int state) {
        // The bag section gets a fixed width of 49dp converted to pixels. If the conversion yields
        // zero or less, the method returns early.
        int width = CommonUtil.dip2px(context, 49);
        if (width <= 0) {
            return;
        }
        if (float_bag_layout != null) {
            // The new params replace the XML ones, so any weight or margin the layout gave
            // float_bag_layout becomes zero.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width, LinearLayout.LayoutParams.MATCH_PARENT);
            float_bag_layout.setLayoutParams(params);
        }
    }

    /**
     * 设置关注收藏是否有关注，有关注显示小圆点
     */
    private void showFavoritePoint() {
        try {
            // Reads a boolean from the preferences file named after the package. When the key is
            // absent, the default false hides the dot.
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_MULTI_PROCESS);
            boolean displayPoint = preferences.getBoolean("header_favor_point_display", false);
            if (displayPoint) {
                float_collect_point.setVisibility(View.VISIBLE);
            } else {
                float_collect_point.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregEventBus() {
        if (mEventBusRegisted) {
            try {
                EventBus.getDefault().unregister(this);
                mEventBusRegisted = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 需要手动注销接收者
     */
    private void unregisterFavoriteRecever() {
        // Unregistering a receiver that is not registered throws in Android, so the null check
        // guards against that. Nulling the field lets the next show() register again.
        if (heartReceiver != null) {
            context.unregisterReceiver(heartReceiver);
            heartReceiver = null;
        }
    }

    /**
     * Does exactly what dismiss does.
     */
    public void destory() {
        dismiss();
    }

    /**
     * 注销，销毁所有接收器 页面退出时候需要检查下是否dismiss
     */
    public void dismiss() {

        // All teardown shares one try block, so if resetting the badge or hiding the popup throws,
        // the receiver and EventBus unregistration are skipped.
        try {
            setBagNum(0);//重置
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            unregisterFavoriteRecever();
            unregEventBus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the inner view with id float_bag, not the float_bag_layout container that holds the
     * click listener.
     */
    public View getBagFloatView() {
        return floatBag;
    }

    public View getCollectView() {
        return float_collect_layout;
    }

    public View getFloatView() {
        return bagFloatView;
    }

    public View getMineView() {
        return float_mine_layout;
    }

    /**
     * 初始化信息，收藏显示、个人信息
     */
    public void initInfo() {
        // The steps share one try block: refresh the favourite dot, then the order count, then
        // register the receiver. If one step throws, it is logged and the later steps are skipped.
        try {
            showFavoritePoint();
            //更新订单个人数量
            setCount(OrderCountManager.getInstance().getOrderCount());
            //注册红心消息
            registerFavoriteRecever();
        } catch (Exception e) {
            MyLog.error(CartFloatView.class, "failed to initFloatView and registerRecever", e);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void onEventMainThread(Events.CartRemindChange event) {
        setRemind(event.visible);
    }

    /**
     * The count goes through setCount, so it follows the same rules: hidden at zero or below,
     * "99+" above 99.
     */
    public void onEventMainThread(Events.OrderCountUpdateEvent event) {
        setCount(event.count);
    }

    /**
     * 设置订单数量
     */
    public void setBagNum(int num) {
        // A positive count, say 3, shows "3", hides cart_red_point and shows the time view. Zero
        // or below hides the number and time but leaves cart_red_point as it was.
        if (num > 0) {
            bagNumText.setVisibility(View.VISIBLE);
            cart_red_point.setVisibility(View.GONE);
            bagNumText.setText(String.valueOf(num));
            setWidth(1);
            bagTimeText.setVisibility(View.VISIBLE);

        } else {
            setWidth(0);
            bagNumText.setVisibility(View.GONE);
            bagTimeText.setVisibility(View.GONE);
        }

    }

    /**
     * 设置显示时间，为空时隐藏
     */
    public void setBagTime(String showTime) {
        // setBagNum also switches this view's visibility, so whichever of the two methods runs
        // last decides whether the time shows.
        if (showTime != null) {
            bagTimeText.setVisibility(View.VISIBLE);
            bagTimeText.setText(showTime);
        } else {
            BaseApplication.getInstance();
            bagTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新订单数量
     */
    public void setCountState() {
        // This only starts a load. The badge here changes when setCount runs, from initInfo or
        // from the OrderCountUpdateEvent handler.
        OrderCountManager.getInstance().loadCount(context);
    }

    /**
     * 我的资料红点显示状态
     */
    public void setMinePointShow(boolean isMinePointShow) {
        // The dot is shown only while the number is hidden, so the two never appear together.
        minePointShow = isMinePointShow;
        if (minePointShow) {
            if (mineNum.getVisibility() != View.VISIBLE) {
                minePoint.setVisibility(View.VISIBLE);
            }
        } else {
            minePoint.setVisibility(View.GONE);
        }
    }

    /**
     * 显示小浮窗口，切记，哪怕已经在显示外部根据需要也要调用，更新红点数量操作
     *
     */
    public void show() {
        // Registration runs again here because dismiss() unregisters. Both this call and initInfo
        // do nothing extra when already registered.
        regEventBus();
        initInfo();

        try {
            if (popup != null) {
                int x = 0;
                int y = 0;
                // showAtLocation runs only for the first display. Later calls only update the
                // popup at offset (0, 0), anchored bottom-left.
                if (!this.popup.isShowing()) {
                    this.popup.showAtLocation(viewParent, Gravity.BOTTOM | Gravity.LEFT, x , y);//放在页面左下角
                }
                this.popup.update(x,
                        y, popup.getWidth(),
                        popup.getHeight());//更新
            }

        } catch (Exception e) {
            MyLog.error(CartFloatView.class, "failed  to show CartFloatView", e);
        }


    }

    /**
     * 收藏红心动画
     */
    public void showHeartAnimation() {
        // The icon turns red and goes back to normal after 500 ms, which matches the total length
        // of the scale animations below.
        float_collect_icon.setImageResource(R.drawable.new_my_collect_red);
        //动画效果
        float_collect_icon.postDelayed(new Runnable() {
            @Override
            public void run() {
                float_collect_icon.setImageResource(R.drawable.favor_icon_normal);
            }
        }, 500);
        // The scales multiply inside the AnimationSet. 1.8 over 0–200 ms, then 0.5555556 over
        // 200–300 ms brings it back to 1.0 (1.8 × 0.5555556 = 1.0). Then 1.2 over 300–400 ms and
        // 0.8333333 over 400–500 ms return it to 1.0 again. All four pivot on the icon's centre.
        ScaleAnimation animation1 = new ScaleAnimation(1f, 1.8f, 1f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation animation2 = new ScaleAnimation(1f, 0.5555556f, 1f, 0.5555556f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation animation3 = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation animation4 = new ScaleAnimation(1f, 0.8333333f, 1f, 0.8333333f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation1.setDuration(200);
        animation2.setDuration(100);
        animation3.setDuration(100);
        animation4.setDuration(100);

        animation2.setStartOffset(200);
        animation3.setStartOffset(300);
        animation4.setStartOffset(400);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation3);
        animationSet.addAnimation(animation4);
        float_collect_icon.startAnimation(animationSet);
    }

    /**
     * 更新底部显示高度
     */
    public void updateDispalyBottomHeight(int dispalyBottomY) {
        // Only stores the value; show() places the popup at offset 0 either way.
        dispalyBottomHeight = dispalyBottomY;
    }
}
