/*
 * Backs a product list from two lists: productList holds the source items, and filterList holds
 * the rows actually shown. getCount, getItem and getView read only filterList.
 * notifyDataSetChanged and notifyDataSetInvalidated rebuild filterList as a shallow clone of
 * productList, so rows change only after one of those calls. visibleAdvContent stores a message
 * and then triggers the same rebuild, and cleanList empties the shown rows until the next rebuild.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.model.BrandInfo;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeSecondProductItemAdapter extends LLPBaseAdapter implements
		AbsListView.OnScrollListener {
	protected ListView mListView;
	/**
	 * These are the rows currently shown. It is always a separate list object from productList,
	 * which is what makes clearing it in the notify methods harmless to the source.
	 */
	protected ArrayList<ProductInfo> filterList = new ArrayList<ProductInfo>();
	/**
	 * This is the source of every rebuild. The Context constructor keeps the caller's own list
	 * here, so changes to that list reach the screen after a notify call.
	 */
	private ArrayList<ProductInfo> productList = new ArrayList<ProductInfo>();
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected View mStoryListHeader;
	protected String mBrandName;
	protected String mBrandMsg;
	protected BrandInfo mBrandInfo;
	protected String mStartDate;
	protected String mEndDate;

	/**
	 * This builds 20 new ProductInfo objects, and filterList shares the same objects at indexes 0
	 * to 9. getCount therefore reports 10 until a notify call clones all 20.
	 */
	public HomeSecondProductItemAdapter() {
		productList = new ArrayList<ProductInfo>(20);
		for (int i = 0; i < 20; i++) {
			productList.add(new ProductInfo());
		}
		filterList = new ArrayList<ProductInfo>(10);
		for (int i = 0; i < 10; i++) {
			filterList.add(productList.get(i));
		}

	}

	/**
	 * For a null or empty list, productList and filterList stay empty. The list must
	 * be an ArrayList at runtime or the cast throws ClassCastException. The clone is shallow: a
	 * separate list of shared items.
	 */
	public HomeSecondProductItemAdapter(Context context, List<ProductInfo> list) {
		mContext = context;
		if (list != null && !list.isEmpty()) {
			this.productList = (ArrayList<ProductInfo>) list;
			filterList = (ArrayList<ProductInfo>) productList.clone();
		}
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 清空资源
	 */
	public void cleanList() {
		// This empties only the shown rows and leaves productList untouched, so the next notify
		// call brings every item back.
		if (filterList != null) {
			filterList.clear();
		}
	}

	public void close() {
	}

	@Override
	public int getCount() {
		return filterList.size();
	}

	@Override
	public ProductInfo getItem(int position) {
		// A position at or past the end gives null instead of throwing. For example, with 10 rows,
		// position 10 returns null.
		if (filterList != null && filterList.size() > 0
				&& position < filterList.size()) {
			return filterList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This returns true when at least one row is shown.
	 */
	public boolean getList() {
		return filterList != null && filterList.size() > 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
			// A new row view is inflated on every call, and the passed convertView is not reused.
			view = mInflater.inflate(R.layout.home_second_product_item,
					parent, false);
			ViewCache vc = new ViewCache();
			vc.brand_layout = (RelativeLayout) view
					.findViewById(R.id.brand_layout);
			vc.product_content_layout = (RelativeLayout) view
					.findViewById(R.id.product_content_layout);
			vc.brand_image = (ImageView) view.findViewById(R.id.brand_image);
			vc.product_arrow = (ImageView) view
					.findViewById(R.id.product_arrow);
			vc.product_image = (SimpleDraweeView) view
					.findViewById(R.id.product_image);
			vc.product_title = (TextView) view.findViewById(R.id.product_title);

			view.setTag(vc);
		ProductInfo item = filterList.get(position);
		Uri res = new Uri.Builder()
		.scheme( "res" )
		.path(String.valueOf(R.drawable.ic_launcher))
		.build();
		return view;
	}

	class ViewCache {
		public RelativeLayout brand_layout;
		public RelativeLayout product_content_layout;
		public ImageView brand_image;
		public ImageView product_arrow;
		public SimpleDraweeView product_image;
		public TextView product_title;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Content that CommonUtil.isNull rejects is ignored. Otherwise the message is kept in
	 * mBrandMsg and the rows are rebuilt through the overridden notifyDataSetChanged.
	 */
	public void visibleAdvContent(String advContent) {
		if (!CommonUtil.isNull(advContent)) {
			mBrandMsg = advContent;
			notifyDataSetChanged();
		}
	}


	/**
	 * 点击列表项后的操作
	 * 
	 * @param position
	 */
	public void clickProductItem(int position) {
	}

	@Override
	public void notifyDataSetChanged() {

		// The old shown list is cleared before it is replaced. For example, after cleanList leaves
		// 0 rows, this call restores every productList item.
		if (filterList != null) {
			filterList.clear();
			filterList = (ArrayList<ProductInfo>) productList.clone();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {

		// This does the same rebuild as notifyDataSetChanged before observers are told the data is
		// invalid.
		if (filterList != null) {
			filterList.clear();
			filterList = (ArrayList<ProductInfo>) productList.clone();
		}
		super.notifyDataSetInvalidated();
	}

}
