/*
 * Shows the cart held on BaseApplication in an XListViewAutoLoad with header and pull actions
 * turned off, plus the total for selected items. The layout is set in super.onCreate, initView
 * finds the views, and initData then fills the list and the total, so these steps must run in that
 * order. The total is recomputed whenever a non-null RefreshShoppingCartEvent reaches
 * onEventMainThread.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.adapter.ShoppingCartAdapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.ShoppingCart;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;

public class ShoppingCartActivity_Back extends BaseSecondActivity {

	private XListViewAutoLoad shopping_cart_list_view;
	private TextView total_amount;
	private Button cart_btn;
	private ImageView delete_btn;
	private ShoppingCart shoppingCart;
	
	/**
	 * Returns the activity itself for callers that need a Context.
	 */
	public Context getContext() {
		return this;
	}

	/**
	 * Always returns null, whatever the code or data.
	 */
	public Object onConnection(int code, Object[] dataSource) throws Exception {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The layout has to be set before initView, because initView looks up views that come
			// from it.
			super.onCreate(savedInstanceState, R.layout.shopping_cart_layout);
			initView();
			setTitle("购物车");
			initData();
		} catch (Exception ex) {
			Log.e("购物车页面创建异常:", ex.getMessage());
		}
	}

	private void initView() {
		shopping_cart_list_view = (XListViewAutoLoad) findViewById(R.id.shopping_cart_list_view);
		shopping_cart_list_view.setShowHeadView(false);
		shopping_cart_list_view.setPullLoadEnable(false);
		shopping_cart_list_view.setPullRefreshEnable(false);
		// The time header is hidden and the plain title header with its delete button is shown.
		findViewById(R.id.header_title_time_layout).setVisibility(View.GONE);
		findViewById(R.id.header_title_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.header_delete_btn).setVisibility(View.VISIBLE);
		delete_btn = ((ImageView) findViewById(R.id.delete_btn));
		delete_btn.setOnClickListener(this);
		total_amount = ((TextView) findViewById(R.id.total_amount));
		cart_btn = ((Button) findViewById(R.id.cart_btn));
	}

	private void initData() {
		shoppingCart = BaseApplication.getInstance().shoppingCart;
		// The adapter gets the cart's product list once; the total, by contrast, is read again on
		// every refresh event.
		shopping_cart_list_view.setAdapter(new ShoppingCartAdapter(
				shopping_cart_list_view.getContext(), shoppingCart
						.getCartProducts()));

		updateTotalAmount();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.delete_btn:
			break;
		default:
			break;
		}
	}

	private void updateTotalAmount() {
		// Reads the cart from BaseApplication each time instead of the shoppingCart field, so the
		// total reflects the application's current cart.
		total_amount.setText(BaseApplication.getInstance().shoppingCart
				.getTotalSelAmountString(0, 0));
	}

	public void onEventMainThread(Events.RefreshShoppingCartEvent event) {
		// A null event leaves the total unchanged.
		if (event != null) {
			updateTotalAmount();
		}
	}

}
