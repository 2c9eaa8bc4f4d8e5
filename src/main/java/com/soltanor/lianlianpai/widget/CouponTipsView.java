/*
 * Shows a coupon value and a tip sentence naming the brand and spending threshold; the layout is
 * inflated into this frame when constructed, and setCouponInfo fills the two text views.
 */
package com.soltanor.lianlianpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.util.CommonUtil;

/**
 * 优惠券提示
 * 
 */
public class CouponTipsView extends FrameLayout {

    private Context mContext;

    private View mRootView;

    private TextView couponValue, tipsInfo;
   
    public CouponTipsView(Context context) {
        super(context);

        mContext = context;
        initView();
    }

    public CouponTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.new_coupon_tips_layout, this);
        
        couponValue = (TextView) mRootView.findViewById(R.id.coupon_value);
        tipsInfo = (TextView) mRootView.findViewById(R.id.tips_info);
    }
    
    public void setCouponInfo(String value, String name, String brand){
        if (CommonUtil.notNull(value)) {
            couponValue.setText(value);
        }

        if (CommonUtil.notNull(name)) {
            // Only name is checked before building the sentence; brand is inserted as given. With
            // brand "A" and name "50" this shows "您有一张A品牌券，满50可用。".
            tipsInfo.setText("您有一张" + brand + "品牌券，满" + name + "可用。");
        }
    }
}
