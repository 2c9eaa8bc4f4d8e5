/*
 * Adapts a list of CouponInfo entries for a list widget. getCount and getItem read the held list.
 * getView inflates the my_coupon_list_item row once, keeps its text and image views in a
 * HolderView set as the row's tag, and reuses that holder when the widget hands back a recycled
 * row. setOnCheckedChanged stores a callback of type onCheckedChanged.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.model.CouponInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 优惠券选择适配器
 * TakeCouponAdapter
 */
public class TakeCouponAdapter extends BaseAdapter {
    private ArrayList<CouponInfo> arrayList = new ArrayList<CouponInfo>();
    private Context context;
    private onCheckedChanged listener;

    public TakeCouponAdapter(Context context) {
        this.context = context;

    }

    public TakeCouponAdapter(Context context, List<CouponInfo> arrayList) {
        this.context = context;
        // The argument is cast, so it must be an ArrayList or null; any other List type throws
        // ClassCastException here. Only the reference is kept, so later changes to the caller's
        // list show in the adapter.
        this.arrayList = (ArrayList<CouponInfo>) arrayList;
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, the same as an empty one.
        return arrayList == null || arrayList.size() == 0 ? 0 : arrayList
                .size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HolderView holderView;

        // A null view means there is no row to recycle, so one is inflated and its children looked
        // up once. Otherwise the holder saved in the tag spares the findViewById calls.
        if(view == null){
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.my_coupon_list_item, null);
            holderView.leaving_times = (TextView) view.findViewById(R.id.leaving_times);
            holderView.shop_price = (TextView) view.findViewById(R.id.shop_price);
            holderView.shop_name = (TextView) view.findViewById(R.id.shop_name);
            holderView.market_price = (TextView) view.findViewById(R.id.market_price);
            holderView.agio = (TextView) view.findViewById(R.id.agio);
            holderView.shop_image = (ImageView) view.findViewById(R.id.shop_image);
            view.setTag(holderView);
        }else{
            holderView = (HolderView)view.getTag();
        }


        return view;
    }

    public void setOnCheckedChanged(onCheckedChanged listener) {
        this.listener = listener;
    }

    public class HolderView {
        private TextView leaving_times;
        private TextView agio;
        private TextView market_price;
        private TextView shop_name;
        private TextView shop_price;
        private ImageView shop_image;
    }

    public interface onCheckedChanged {
        public abstract void getChoiceData(int position, boolean isChecked);
    }
}
