/*
 * Shows the shopping cart screen by hosting ShoppingCartFragment.newInstance(true) under the cart
 * title.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.fragment.ShoppingCartFragment;

public class ShoppingCartActivity extends BaseSecondActivity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during creation, including one from super.onCreate, is only logged, so the
		// screen may open empty rather than crash.
		try {
			super.onCreate(savedInstanceState);
			setFragment(ShoppingCartFragment.newInstance(true), null, "购物车");
		} catch (Exception ex) {
			Log.e("购物车页面创建异常:", ex.getMessage());
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

}
