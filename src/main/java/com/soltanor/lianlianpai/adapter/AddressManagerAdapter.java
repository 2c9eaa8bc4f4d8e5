/*
 * Binds a list of MemberAddress entries to rows inflated from statement_receiver_info, showing
 * recipient, phone, address line and delivery term. Each row view keeps a HolderView in its tag so
 * it can be reused. Each row's edit button carries its bound address as a tag, so a tap opens
 * AddAddressActivity for that address.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.AddAddressActivity;
import com.soltanor.lianlianpai.model.MemberAddress;

import java.util.ArrayList;

public class AddressManagerAdapter extends BaseAdapter {

	private onCheckedChanged listener;

	public interface onCheckedChanged {
		void getChoiceData(int position, boolean isChoice);
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	private ArrayList<MemberAddress> arrayList = new ArrayList<MemberAddress>();

	private Context context;

	public AddressManagerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The given list is kept by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public AddressManagerAdapter(Context context,
			ArrayList<MemberAddress> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	public class HolderView {
		private TextView head_tip;
		private TextView buyer, mobile;
		private TextView address, receive_goods_time;
		private TextView change_receive;

		private View head_tip_layout;
	}

	@Override
	public int getCount() {

		if (arrayList != null) {
			if (arrayList.size() == 0) {
				return 0;
			}
		}

		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		MemberAddress bean;

		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.statement_receiver_info, null);

			holderView.head_tip = (TextView) convertView
					.findViewById(R.id.head_tip);
			holderView.buyer = (TextView) convertView.findViewById(R.id.buyer);
			holderView.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holderView.address = (TextView) convertView
					.findViewById(R.id.address);
			holderView.receive_goods_time = (TextView) convertView
					.findViewById(R.id.receive_goods_time);
			holderView.change_receive = (TextView) convertView
					.findViewById(R.id.change_receive);
			holderView.head_tip_layout = convertView
					.findViewById(R.id.head_tip_layout);
			// The listener is attached only when a row is first inflated. It reads the address
			// from the button's tag rather than capturing position, so a reused row edits
			// whichever address was last bound to it.
			holderView.change_receive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MemberAddress memberAddress = (MemberAddress) v.getTag();
					Intent intent = new Intent(context,
							AddAddressActivity.class);

					Bundle bundle = new Bundle();

					// The extras go under the keys isAdd (false here) and memberAddress, the
					// address passed as a Serializable.
					bundle.putBoolean("isAdd", false);
					bundle.putSerializable("memberAddress", memberAddress);

					intent.putExtras(bundle);

					context.startActivity(intent);
				}
			});
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Only the first row shows the header. Other rows must hide it explicitly, because a
		// reused view may have been shown at position 0.
		if (position == 0) {
			holderView.head_tip_layout.setVisibility(View.VISIBLE);
		} else {
			holderView.head_tip_layout.setVisibility(View.GONE);
		}

		bean = arrayList.get(position);

		holderView.head_tip.setText(context.getResources().getString(
				R.string.address_head_text));
		holderView.buyer.setText(bean.getRecipient());
		holderView.mobile.setText(bean.getPhone());
		holderView.address.setText(bean.getAddressLine());
		holderView.receive_goods_time.setText(bean.getDeliveryTerm());
		holderView.change_receive.setText(context.getResources().getString(
				R.string.edit_address));
		// Setting the tag on every bind keeps the edit button in step with the row's current
		// address after reuse.
		holderView.change_receive.setTag(bean);

		return convertView;
	}

}
