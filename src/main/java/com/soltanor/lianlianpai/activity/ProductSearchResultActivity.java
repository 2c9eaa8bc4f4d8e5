/*
 * Opens a screen that hosts ProductSearchResultFragment, created with true, under the title 搜索结果,
 * without reading any intent extras.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;

import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.fragment.ProductSearchResultFragment;

public class ProductSearchResultActivity extends BaseSecondActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(ProductSearchResultFragment.newInstance(true), null, "搜索结果");
	}

}
