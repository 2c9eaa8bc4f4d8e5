/*
 * Collect view for order-list product rows: init inflates the product item layout into this view
 * and builds a 200dp-wide tips popup whose close control reports to the inherited onClick.
 * setFavorNum decides between showing a favourite count and giving the brand name two lines.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.util.CommonUtil;

/*
 * 自定义View 收藏
 * 
 * 收藏按钮提示
 */
public class CollectViewForPreList extends CollectView {

	private boolean isShowFavoNum = true;

	private TextView favorNumText;

	private View favorNumView;

	private TextView collectBrandName;

	private ImageView choose_icon;

	public CollectViewForPreList(Context context) {
		super(context);
	}

	public CollectViewForPreList(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Runs from the superclass constructor, before this class's field initializers, so it sets
	 * only inherited fields.
	 */
	protected void init(Context context) {
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.order_list_product_item, this);
		initTipsView();
	}

	protected void initTipsView() {
		tipsView = LayoutInflater.from(mContext).inflate(
				R.layout.collect_button_tips_pre_list, null);
		// Width is 200dp converted to pixels, height wraps content, and false keeps the popup
		// unfocusable.
		popWindow = new PopupWindow(tipsView,
				CommonUtil.dip2px(mContext, 200.0F), LayoutParams.WRAP_CONTENT,
				false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		closeView = tipsView.findViewById(R.id.collect_tips_close);
		closeView.setOnClickListener(this);
	}

	public void showBrandLogo(String imgUrl) {

	}

	public void hideBrandLogo() {

	}

	public void setBrandName(String brandName) {
		collectBrandName.setText(brandName);
	}

	public void setFavorNum(int favorNum) {
		// A count of 2500 shows "2500人已收藏" and a one-line brand name; 100 hides it, and
		// isShowFavoNum stays false so later calls never show the count.
		if (favorNum >= 1999 && isShowFavoNum) {
			favorNumView.setVisibility(View.VISIBLE);
			favorNumText.setText(favorNum + "人已收藏");
			collectBrandName.setMaxLines(1);
		} else {
			favorNumView.setVisibility(View.GONE);
			collectBrandName.setMaxLines(2);
			isShowFavoNum = false;
		}
	}

	@Override
	public void setButtonStatus(int status) {

	}
}
