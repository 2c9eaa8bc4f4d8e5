/*
 * Displays one coupon offer (value, spending threshold, restriction) with a collect button,
 * inflated into this layout on construction. Callers fill the text with setCouponInfo, attach a
 * click handler with setGetCouponListener, and call setCouponHaveGet once the coupon is claimed.
 */
package com.soltanor.lianlianpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.util.CommonUtil;

/**
 * 优惠券领取视图
 * 
 */
public class CouponReceiveView extends LinearLayout {

    private Context mContext;

    private View mRootView;

    private TextView couponValue, couponName, couponInfo;
    
    private Button collect_button;
   
    public CouponReceiveView(Context context) {
        super(context);

        mContext = context;
        initView();
    }

    public CouponReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.new_coupon_receive_layout, this);
        
        couponValue = (TextView) mRootView.findViewById(R.id.coupon_value);
        couponName = (TextView) mRootView.findViewById(R.id.coupon_name);
        couponInfo = (TextView) mRootView.findViewById(R.id.coupon_info);
        collect_button = (Button) mRootView.findViewById(R.id.collect_button);
    }
    
    /**
     * Switches the button to a claimed look and removes its listener so taps do nothing; calling
     * setGetCouponListener afterwards would make it clickable again.
     */
    public void setCouponHaveGet(){
    	collect_button.setBackgroundResource(R.drawable.green_radio);
    	collect_button.setText("已领取");
    	collect_button.setTextColor(getResources().getColor(R.color.llp_white_color));
    	collect_button.setOnClickListener(null);
    }
    
    /**
     * Each field is written only when CommonUtil.notNull accepts it, otherwise the old text stays;
     * e.g. name "100" shows "满100元可用", info "X" shows "仅限X".
     */
    public void setCouponInfo(String value, String name, String info){
        if (CommonUtil.notNull(value)) {
            couponValue.setText(value);
        }

        if (CommonUtil.notNull(name)) {
            couponName.setText("满" + name + "元可用");
        }

        if (CommonUtil.notNull(info)) {
            couponInfo.setText("仅限" + info);
        }
    }
    
    public void setGetCouponListener(View.OnClickListener listener){
    	collect_button.setOnClickListener(listener);
    }
}
