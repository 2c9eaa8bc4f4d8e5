/*
 * Groups the view holders for a product list. ListParentHolder carries a flag for which of two
 * layouts a row uses. ListHolder pairs two holders of one type under that flag.
 * ListNormalOneHolder adds the cached child views of one product cell to the base content view.
 */
package com.soltanor.lianlianpai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class NewProductListHolder {

	public static class ListParentHolder{
		/**
		 * 是不是第一种布局展示的key
		 */
		public boolean isFirstType;
	}

	/**
	 * T is unbounded, so any holder class can fill both slots.
	 */
	public static class ListHolder<T> extends ListParentHolder{
		public T oneHolder;
		public T secondHolder;
	}

	public static class ListBaseOneHolder {
		public View contentView;
	}
	public static class ListNormalOneHolder extends ListBaseOneHolder{
		public SimpleDraweeView myImageView;
		public TextView nameTextView;
		public TextView priceTextView;
		public TextView discountTextView;
		public TextView agioTextView;
		public View sellHaveChanceView;
		public View sellOutView;
		public TextView remainCountTextView;
		public View favoView;
		public ImageView favoViewIcon;
		public LinearLayout tryon;
		public View mobileSpecialView;
		public View onePriceView;
		/**原价**/
		public TextView savePrice;
		public LinearLayout brand_title;
		public SimpleDraweeView water_mark_img01,water_mark_img02;
	}
	

}
