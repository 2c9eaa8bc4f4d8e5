/*
 * Lists a member's coupons so one can be picked; each row shows the coupon's amount, names and end
 * date. Tapping a row posts a UseCouponEvent with that coupon on the default EventBus and then
 * finishes the screen. The click listener is attached once per new row and reads the coupon from
 * the row's holder at tap time. getView stores the bound coupon in the holder on every bind, so a
 * recycled row posts the coupon it currently shows.
 */
package com.soltanor.lianlianpai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.MemberCoupon;
import com.soltanor.lianlianpai.util.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SelectCouponAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty for the one-argument constructor. The two-argument constructor may replace it
     * with null, which getCount reports as 0.
     */
    private ArrayList<MemberCoupon> arrayList = new ArrayList<MemberCoupon>();

    public SelectCouponAdapter(Context context,ArrayList<MemberCoupon> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public SelectCouponAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (arrayList == null||arrayList.size()==0){
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {


        return 0;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        HolderView holderView;
        if (currentView == null) {
            holderView = new HolderView();

            currentView = LayoutInflater.from(context).inflate(R.layout.my_coupon_list_item, null);
            holderView.title = (TextView) currentView.findViewById(R.id.title);
            holderView.price = (TextView) currentView.findViewById(R.id.price);
            holderView.des = (TextView) currentView.findViewById(R.id.des);
            holderView.stop_time = (TextView) currentView.findViewById(R.id.stop_time);
            currentView.setTag(holderView);

            // Attached only when the row is first built; because it reads the holder from the
            // tapped view, it needs no rebinding for reused rows.
            currentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HolderView hv = (HolderView) v.getTag();

                    EventBus.getDefault().post(new Events.UseCouponEvent(hv.coupon));
                    // The context must be an Activity, or this cast throws ClassCastException.
                    // Finishing it closes the picker after the event has been posted.
                    Activity parentActivity = (Activity)context;
                    parentActivity.finish();
                }
            });
        } else {
            holderView = (HolderView) currentView.getTag();
        }
        MemberCoupon coupon = arrayList.get(position);
        holderView.price.setText(CommonUtil.formatPrice(coupon.getAmount(), true));
        holderView.title.setText(coupon.getSuffixName());
        holderView.des.setText(coupon.getName());
        holderView.stop_time.setText(context.getResources().getString(R.string.end_date_desc)+" " + coupon.getActiveEndDate());

        // Refreshed on every bind, so the listener above posts the coupon whose texts were just
        // set.
        holderView.coupon = coupon;
        return currentView;
    }
    private onCheckedChanged listener;

    public void setOnCheckedChanged(onCheckedChanged listener) {
        this.listener = listener;
    }

    public class HolderView {
        private TextView title, price, des, stop_time;

        MemberCoupon coupon;
    }

    public interface onCheckedChanged {
        void getChoiceData(int position, boolean value);
    }
}
