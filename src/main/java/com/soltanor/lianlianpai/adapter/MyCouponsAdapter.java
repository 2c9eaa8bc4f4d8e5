/*
 * Shows a list of MemberCoupon rows. Each row has the formatted amount as price, the suffix name
 * as title, the name as description, and an end date line. Row views are inflated once and then
 * reused through a HolderView kept as the view's tag.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.model.MemberCoupon;
import com.soltanor.lianlianpai.util.CommonUtil;

import java.util.ArrayList;

public class MyCouponsAdapter extends BaseAdapter {

	private Context context;
	/** 优惠券list */
	private ArrayList<MemberCoupon> arrayList = new ArrayList<MemberCoupon>();
	
	/**
	 * This leaves arrayList as the empty default, so getCount returns 0.
	 */
	public MyCouponsAdapter(Context context){
		this.context = context;
	}
	
	public MyCouponsAdapter(Context context,ArrayList<MemberCoupon> arrayList){
		this.context = context;
		// The caller's list object itself is kept, not copied, and getView reads it on each bind.
		this.arrayList = arrayList;
	}
	@Override
	public int getCount() {
		// A null list counts as 0 rows, and otherwise the count is the list size.
		return (arrayList != null && arrayList.size() != 0)?arrayList.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// The child views are looked up only when a row is first inflated. A reused row gets its
		// holder back from the tag, and only its texts are reset.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_coupon_list_item, null);
			holderView.title = (TextView) convertView
					.findViewById(R.id.title);
			holderView.price = (TextView) convertView
					.findViewById(R.id.price);
			holderView.des =  (TextView) convertView
					.findViewById(R.id.des);
			holderView.stop_time = (TextView) convertView
					.findViewById(R.id.stop_time);

			convertView.setTag(holderView);

		} else {

			holderView = (HolderView) convertView.getTag();

		}
		MemberCoupon coupon = arrayList.get(position);
		// The amount goes through CommonUtil.formatPrice with true, and the exact text format is
		// decided there.
		holderView.price.setText(CommonUtil.formatPrice(coupon.getAmount(), true));
		holderView.title.setText(coupon.getSuffixName());
		holderView.des.setText(coupon.getName());
		//显示时间
		holderView.stop_time.setText(context.getResources().getString(R.string.end_date_desc)+" "+coupon.getActiveEndDate());
		return convertView;
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}
	
	public class HolderView {
		private TextView title;
		private TextView price;
		private TextView des;
		private TextView stop_time;
		
	}
	public interface onCheckedChanged {
		public void getChoiceData(int position, boolean isChecked);

	}

	private onCheckedChanged listener;
	
}
