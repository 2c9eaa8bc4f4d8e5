/*
 * Hosts ReturnOrderFragment under the title 申请退货 and passes the launching intent's extras
 * unchanged as the fragment's arguments; any exception during creation is logged with its message.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.fragment.ReturnOrderFragment;

/**
 * 申请退货
 */
public class ReturnOrderActivity extends BaseSecondActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			Bundle bundle = getIntent().getExtras();
			setFragment(ReturnOrderFragment.newInstance(), bundle, "申请退货");
		} catch (Exception e) {
			Log.e("申请退货创建异常:", e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
