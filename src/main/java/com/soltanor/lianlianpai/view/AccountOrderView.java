/*
 * Drives the order shortcuts on an account screen: three child views of the given parent open the
 * order list with a status filter, and two badges show counts of pending-payment and
 * pending-shipment orders. getOrderCount fires one asynchronous request per order type; each
 * success handler stores the list length in a counter field and then refreshes the matching badge,
 * which shows and clears that counter. clearOrderCount hides both badges. The parent view must
 * already contain the looked-up ids, since init registers listeners right away.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.OrderListActivity;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountOrderView implements View.OnClickListener {

	private TextView mPrePaySize;

	private TextView mPreReceiveSize;

	private View mParentView;

	private Context mContext;

	private int mPrePayNum = 0;

	private int mPreReceiveNum = 0;

	/**
	 * These constants equal the clickable view ids handled in onClick.
	 */
	public final static int ORDER_PRE_PAY = R.id.account_order_pre_pay;
	public final static int ORDER_PRE_RECEIVE = R.id.account_order_pre_receive;
	public final static int ORDER_ALL = R.id.account_order_all;

	public AccountOrderView(Context context, View view) {
		mContext = context;
		mParentView = view;
		init();
	}

	private void init() {
		View prePayView = mParentView.findViewById(R.id.account_order_pre_pay);
		prePayView.setOnClickListener(this);
		View preReceiveView = mParentView
				.findViewById(R.id.account_order_pre_receive);
		preReceiveView.setOnClickListener(this);
		View allOrderView = mParentView.findViewById(R.id.account_order_all);
		allOrderView.setOnClickListener(this);

		mPrePaySize = (TextView) mParentView.findViewById(R.id.tv_pre_tip);
		mPreReceiveSize = (TextView) mParentView
				.findViewById(R.id.tv_pre_rec_tip);
	}

	/**
	 * 登录会员的待支付（orderType 1）与待发货（orderType 2）订单数，各自显示在角标上。
	 */
	public void getOrderCount() {
		loadCount("1");
		loadCount("2");
	}

	private void loadCount(final String orderType) {
		// Requires a logged-in member, since loginMember is dereferenced; the member id is sent as
		// a string. Any orderType other than "1" is treated as pending receipt in the handler.
		HttpHelper.loadMemberOrders(BaseApplication.getInstance().loginMember.getId() + "", orderType, this,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							// Only an HTTP 200 with success true changes a badge; any other
							// response leaves it as it was.
							if (statusCode == 200 && response.getBoolean("success")) {
								int count = response.getJSONArray("dataList").length();
								if ("1".equals(orderType)) {
									mPrePayNum = count;
									updatePrePayIconNum();
								} else {
									mPreReceiveNum = count;
									updatePreReceiveIconNum();
								}
							}
						} catch (JSONException e) {
							MyLog.error(AccountOrderView.class, "获取订单数量异常：" + e.getMessage());
						}
					}
				});
	}

	private void updatePrePayIconNum() {
		if (mPrePayNum > 0) {
			mPrePaySize.setText(String.valueOf(mPrePayNum));
			// The counter is reset once shown, so it only carries the latest count from the
			// handler to the badge; 3 shows "3", while 0 hides the badge but keeps its space.
			mPrePayNum = 0;
			mPrePaySize.setVisibility(View.VISIBLE);
		} else {
			mPrePaySize.setVisibility(View.INVISIBLE);
		}
	}

	private void updatePreReceiveIconNum() {
		if (mPreReceiveNum > 0) {
			mPreReceiveSize.setText(String.valueOf(mPreReceiveNum));
			mPreReceiveNum = 0;
			mPreReceiveSize.setVisibility(View.VISIBLE);
		} else {
			mPreReceiveSize.setVisibility(View.INVISIBLE);
		}
	}

	public void clearOrderCount() {
		mPrePayNum = 0;
		mPreReceiveNum = 0;

		// Both counters are zero here, so each badge becomes invisible.
		updatePreReceiveIconNum();
		updatePrePayIconNum();
	}

	public void cleanup() {

	}

	public void onProcessData(int caller, Object result, Object[] params)
			throws Exception {
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		Intent intent;
		Bundle bundle;

		// Each case opens the order list with filter_order_status set to pre_pay, pre_receive or
		// all; other ids are ignored.
		switch (viewId) {
		case R.id.account_order_pre_pay:
			intent = new Intent(mContext, OrderListActivity.class);
			bundle = new Bundle();
			bundle.putString("filter_order_status",
					"pre_pay");
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		case R.id.account_order_pre_receive:
			intent = new Intent(mContext, OrderListActivity.class);
			bundle = new Bundle();
			bundle.putString("filter_order_status",
					"pre_receive");
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		case R.id.account_order_all:
			intent = new Intent(mContext, OrderListActivity.class);
			bundle = new Bundle();
			bundle.putString("filter_order_status", "all");
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		default:
			break;

		}
	}

}
