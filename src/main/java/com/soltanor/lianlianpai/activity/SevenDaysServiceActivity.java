/*
 * Shows the seven-day no-reason return policy screen by hosting an OnlyImageFragment built with
 * argument 1.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;

import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.fragment.OnlyImageFragment;

public class SevenDaysServiceActivity extends BaseSecondActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(new OnlyImageFragment(1), null, "七天无理由退换");
	}

}
