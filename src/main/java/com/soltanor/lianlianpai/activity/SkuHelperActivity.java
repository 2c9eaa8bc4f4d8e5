/*
 * Shows the size helper screen, a single ImageView from only_one_image_layout filled with the
 * sku_helper.png asset, which CommonUtil resizes to fit the view.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.util.CommonUtil;

public class SkuHelperActivity extends BaseSecondActivity {

	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init looks up R.id.image.
		super.onCreate(savedInstanceState, R.layout.only_one_image_layout);
		setTitle("尺码小帮手");
		init();
	}

	private void init() {
		imageView = (ImageView) findViewById(R.id.image);
		CommonUtil.resizeAssetImageToView(this, imageView, "sku_helper.png");
	}

}
