/*
 * Builds one row per ProductInfo from the order_product_item layout. Each row's image view is set
 * to the launcher icon, and no data is read from the product.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.model.ProductInfo;

import java.util.ArrayList;

public class OrderProductAdapter extends BaseAdapter {

	private ArrayList<ProductInfo> arrayList = new ArrayList<ProductInfo>();
	private Context mContext;
	
	/**
	 * This starts with the empty default list, so getCount returns 0.
	 */
	public OrderProductAdapter(Context context){
		mContext = context;
	}
	
	public OrderProductAdapter(Context context , ArrayList<ProductInfo> arrayList){
		this.mContext = context;
		this.arrayList = arrayList;		
	}

	public int getCount() {
		return (arrayList == null || arrayList.size() != 0)?arrayList.size():0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View currentView, ViewGroup viewGroup) {
		// A new row is inflated on every call without a parent, so currentView is never reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.order_product_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		// Each row gets the same image regardless of position.
		img.setImageResource(R.drawable.ic_launcher);
		return view;
	}
	
	private class ViewHolder{
		
		TextView order_sn;
		TextView order_time;
		TextView order_status;		
		TextView name;
		TextView account_pre_price;
		Button pay_btn;
		Button cancel_order_btn;
		Button pay_for_another_btn;
		
	}
	
}
