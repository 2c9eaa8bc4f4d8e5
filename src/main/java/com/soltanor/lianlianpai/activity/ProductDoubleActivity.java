/*
 * Shows an activity's products in a list with a countdown to the activity's end, a price sort, a
 * discount sort and an in-stock filter. The activity details come from the intent when fromType is
 * 0, and otherwise from a server request. Either path ends in initData, which starts the
 * once-a-second countdown and requests the products. The product answer fills productList. Every
 * button then rebuilds filterProductList from it through getFilterProductListBySortType, and
 * fillData reverses that list and binds a new adapter to it. sortType, haveProduct and the two
 * click counters are shared between the buttons, so a sort and the in-stock filter combine.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.adapter.ProductDoubleItemAdapter;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.BrandInfo;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.util.SortByDiscountComparator;
import com.soltanor.lianlianpai.util.SortByPriceComparator;
import com.soltanor.lianlianpai.view.SimpleProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：双列表活动页
 */
public class ProductDoubleActivity extends BaseSecondActivity  implements View.OnClickListener
	{
		public static final String ID = "id";
		public static final String TYPE = "type";
        private TextView tagTextView, text_haveproduct, text_sort_price, text_sort_discount, text_products_choose;
        private ImageView flag_haveproduct, updown_sort_price, updown_sort_discount, filterIcon;
		private XListView xListView;
        private TextView activityTipView;
        private View defaultView;
		private View failView;
		private ProductDoubleItemAdapter listViewAdapter = null;
		/**
		 * Full server list. It is replaced on each product answer and is never filtered or sorted
		 * itself.
		 */
		private List<ProductInfo> productList = new ArrayList<>();
        /**
         * Reused list that every filter call clears and refills. The adapter holds this same
         * object, so it always shows the latest call's result.
         */
        private List<ProductInfo> filterProductList = new ArrayList<>();
        /**
         * Sent both when loading the activity details and when loading the product list.
         */
        private String activityId;
        private String title;
        private String remark;
        /**
         * Read by the countdown task on every tick. When fromType is not 0, it is set only after
         * the server answers.
         */
        private String endTime;
        /**
         * Cycles 0, 1, 2, 0 on the price button. Values 1 and 2 are sortChange's up and down price
         * types.
         */
        private int sortByPrice;
        /**
         * Each discount click moves sortByDiscount through 0, 3, 4, 0: sortChange types 3 (up icon)
         * and 4 (down icon), and wrapping to 0 resets every sort.
         */
        private int sortByDiscount;
        /**
         * Either 0 or 1, toggled by the in-stock button. With 1 every fill keeps only products in
         * stock, whatever the sort.
         */
        private int haveProduct;
        /**
         * The sortChange type last chosen, which the in-stock button keeps.
         */
        private int sortType;
        private int fromType;  //0：活动信息由Intent传入，其他：按活动id从服务器加载
        private int max_item;
		@Override
		public void onClick(View v) {
            super.onClick(v);
            // All buttons share one numbering: 0 is reset, 1 and 2 are price, 3 and 4 are
            // discount. The in-stock filter goes with any of them.
            switch (v.getId()) {
                case R.id.sort_haveproduct_layout:
                    // With haveProduct at 1, a click makes 2, which wraps to 0. Only the filter
                    // changes here; sortType stays as it was.
                    haveProduct++;
                    if(haveProduct > 1) {
                        haveProduct = 0;
                    }
                    setHaveProductChange(haveProduct);
                    break;
                case R.id.sort_price_layout:
                    // Three price clicks from 0 give 1, 2, then 0. The wrap calls sortChange(0),
                    // which also clears the discount counter.
                    sortByPrice++;
                    if(sortByPrice > 2) {
                        sortByPrice = 0;
                    }
                    sortChange(sortByPrice);
                    break;
                case R.id.sort_discount_layout:
                    // The jump from 0 to 3 keeps discount clicks clear of the price types 1 and 2.
                    sortByDiscount = sortByDiscount == 0 ? 3 : sortByDiscount + 1;
                    if(sortByDiscount > 4) {
                        sortByDiscount = 0;
                    }
                    sortChange(sortByDiscount);
                    break;
                case R.id.sort_resetting_layout:
                    // setHaveProductChange(0) turns the filter and its icon off, and sortChange(0)
                    // then leaves the full list unsorted.
                    setHaveProductChange(0);
                    sortChange(0);
                    break;
            }
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Any exception during setup is printed, and the screen stays as far as setup got.
			try {
                super.onCreate(savedInstanceState, R.layout.product_double_layout);
                initViews();
                activityId = getIntent().getStringExtra("activityId");
                fromType = getIntent().getIntExtra("fromType", 0);
                // A missing fromType extra defaults to 0, so in that case the activity details are
                // expected in the intent.
                if(fromType == 0){
                    title = getIntent().getStringExtra("activityTitle");
                    remark = getIntent().getStringExtra("activityRemark");
                    endTime = getIntent().getStringExtra("endTime");
                    initData();
                } else {
                    // initData waits for this answer. Until it arrives, neither the countdown nor
                    // the products load.
                    loadActivityById(activityId);
                }
            } catch (Exception ext) {
                ext.printStackTrace();
            }
	    }
		
		private void initData(){
            setTitle(title);
            activityTipView.setText(remark);
            // The first tick comes after one second, then one every second. A TimerTask cannot be
            // scheduled twice (Timer throws IllegalStateException), so initData must run only once
            // per activity. A screen left before the activity's answer came has its timer
            // cancelled, which takes no task either.
            if (!isFinishing()) timer.schedule(task, 1000, 1000);
            loadDataFromServer(activityId);
        }

        private void loadActivityById(String activityId) {
            try {
                JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only a 200 answer with success true continues. Any other answer is at
                        // most logged, and the page then gets no countdown and no products.
                        if (statusCode == 200) {
                            try {
                                String msg = response.getString("msg");
                                if (response.getBoolean("success")) {
                                    Log.i("获取活动信息：", response.toString());
                                    JSONObject jObj = response.getJSONObject("data");
                                    // The activity's title, ad info and end time are read through
                                    // the ProductInfo model.
                                    ProductInfo product = JSONHelper.parseObject(jObj, ProductInfo.class);
                                    title = product.getTitle();
                                    remark = product.getAdInfo();
                                    endTime = product.getEndTime();
                                    // The fields are set first because initData and the countdown
                                    // read them.
                                    initData();
                                } else {
                                    Log.i("获取活动信息失败，原因：", msg);
                                }
                            } catch (JSONException e) {
                                MyLog.error(ProductDoubleActivity.class, "获取活动信息异常：" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("获取活动信息.onFailure", String.valueOf(errorResponse));
                    }
                };

                HttpHelper.loadActivityById(activityId, this, res);
            } catch (Exception e) {
                MyLog.error(LoginActivity.class, e.getMessage());
            }
        }
		
		private void initViews(){
            xListView = (XListView) findViewById(R.id.top_list);
            // Pull-down and pull-up are both off, so products load only once, from initData.
            xListView.setPullLoadEnable(false);
            xListView.setPullRefreshEnable(false);
            failView = findViewById(R.id.load_fail);
            defaultView = findViewById(R.id.default_top);
            this.activityTipView = ((TextView)findViewById(R.id.activity_tip));
            this.tagTextView = ((TextView)findViewById(R.id.tagTextView));
            this.text_haveproduct = ((TextView)findViewById(R.id.text_haveproduct));
            this.flag_haveproduct = ((ImageView)findViewById(R.id.flag_haveproduct));
            this.text_sort_price = ((TextView)findViewById(R.id.text_sort_price));
            this.updown_sort_price = ((ImageView)findViewById(R.id.updown_sort_price));
            this.text_sort_discount = ((TextView)findViewById(R.id.text_sort_discount));
            this.updown_sort_discount = ((ImageView)findViewById(R.id.updown_sort_discount));
            this.text_products_choose = ((TextView)findViewById(R.id.text_products_choose));
            this.filterIcon = ((ImageView)findViewById(R.id.filterIcon));
            findViewById(R.id.sort_haveproduct_layout).setOnClickListener(this);
            findViewById(R.id.sort_price_layout).setOnClickListener(this);
            findViewById(R.id.sort_discount_layout).setOnClickListener(this);
            findViewById(R.id.sort_resetting_layout).setOnClickListener(this);
            xListView.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                }

                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                }
            });
		}

		protected void defaultFreshData()
		{
		}
	    
		public Context getContext() {
			return this;
		}

		protected View initExceptionView()
		{
			return findViewById(R.id.load_fail);
		}

		public void onEventMainThread(Events event) {

		}

		public void onException(int taskId, Exception exception,Object[] params)
		{

		}

		public void onProcessData(int taskId, Object result,Object[] params)
				throws Exception
		{

		}

		@Override
		protected void onResume()
		{
			super.onResume();
			Runnable emptyTask = new Runnable()
			{
				public void run()
				{

				}
			};
			getWindow().getDecorView().postDelayed(emptyTask, 200L);
		}

		@Override
		protected void onStop()
		{
			super.onStop();
            }

		@Override
		protected void onDestroy()
		{
			// The countdown ends with the screen.
			timer.cancel();
			super.onDestroy();
		}

		/**
		 * Records the deepest scroll. With the first visible position at 4, i is 5, and max_item
		 * rises to 5 if it was lower.
		 */
		private void cpSlideEvent()
		{
			int i = 1 + this.xListView.getFirstVisiblePosition();
			if (i > max_item)
				max_item = i;
		}
		
		public void refreshListView(ArrayList<ProductInfo> products, HashMap<String,BrandInfo> brands)
		{

		}
		
		/**
		 * Sets the filter's icon and text, then refills the list in the sort last chosen: with
		 * haveProduct 1 only products whose inventory is above 0, with 0 all of them.
		 */
		public void setHaveProductChange(int haveProduct) {
            if (haveProduct == 0) {
                flag_haveproduct.setImageResource(R.drawable.icon_choose_normal);
                text_haveproduct.setTextColor(getResources().getColor(R.color.llp_light_black_color));
            } else if (haveProduct == 1) {
                flag_haveproduct.setImageResource(R.drawable.icon_choose_pressed);
                text_haveproduct.setTextColor(getResources().getColor(R.color.llp_light_red_color));
            }
            // Stored before filling, because getFilterProductListBySortType reads this field, not
            // the parameter.
            this.haveProduct = haveProduct;
            fillData(getFilterProductListBySortType(sortType));
        }

        public void sortChange(int sortType) {
            // Stored so that the in-stock button can refill the list in the same order.
            this.sortType = sortType;
            switch (sortType) {
                case 0:
                    // Only case 0 resets the counters. Choosing price keeps sortByDiscount's
                    // value, and the reverse. The in-stock filter stays as its button left it.
                    sortByPrice = 0;
                    sortByDiscount = 0;
                    updown_sort_price.setImageResource(R.drawable.icon_sort_normal);
                    updown_sort_discount.setImageResource(R.drawable.icon_sort_normal);
                    text_sort_price.setTextColor(getResources().getColor(R.color.llp_light_black_color));
                    text_sort_discount.setTextColor(getResources().getColor(R.color.llp_light_black_color));
                    break;
                case 1:
                    updown_sort_price.setImageResource(R.drawable.icon_sort_up);
                    updown_sort_discount.setImageResource(R.drawable.icon_sort_normal);
                    text_sort_price.setTextColor(getResources().getColor(R.color.llp_light_red_color));
                    text_sort_discount.setTextColor(getResources().getColor(R.color.llp_light_black_color));
                    break;
                case 2:
                    updown_sort_price.setImageResource(R.drawable.icon_sort_down);
                    updown_sort_discount.setImageResource(R.drawable.icon_sort_normal);
                    text_sort_price.setTextColor(getResources().getColor(R.color.llp_light_red_color));
                    text_sort_discount.setTextColor(getResources().getColor(R.color.llp_light_black_color));
                    break;
                case 3:
                    updown_sort_price.setImageResource(R.drawable.icon_sort_normal);
                    updown_sort_discount.setImageResource(R.drawable.icon_sort_up);
                    text_sort_price.setTextColor(getResources().getColor(R.color.llp_light_black_color));
                    text_sort_discount.setTextColor(getResources().getColor(R.color.llp_light_red_color));
                    break;
                case 4:
                    updown_sort_price.setImageResource(R.drawable.icon_sort_normal);
                    updown_sort_discount.setImageResource(R.drawable.icon_sort_down);
                    text_sort_price.setTextColor(getResources().getColor(R.color.llp_light_black_color));
                    text_sort_discount.setTextColor(getResources().getColor(R.color.llp_light_red_color));
                    break;
            }
            // The current haveProduct still applies, so sorting while the filter is on keeps only
            // in-stock items.
            fillData(getFilterProductListBySortType(sortType));
        }

        /**
         * Returns filterProductList itself, not a copy. A later call empties and refills whatever
         * an earlier caller holds.
         */
        private List<ProductInfo> getFilterProductListBySortType(int sortType) {
            filterProductList.clear();
            for(ProductInfo product : productList) {
                // The in-stock filter keeps only products with inventory above 0; without it every
                // product stays.
                if(haveProduct == 1) {
                    if(product.getInventoryAmount() > 0) {
                        filterProductList.add(product);
                    }
                } else {
                    filterProductList.add(product);
                }
            }
            Comparator comp = null;
            // fillData reverses the list, so the up icons (1 and 3, low to high on screen) sort
            // descending here.
            switch(sortType) {
                case 1:
                    comp = new SortByPriceComparator(false);
                    break;
                case 2:
                    comp = new SortByPriceComparator(true);
                    break;
                case 3:
                    comp = new SortByDiscountComparator(false);
                    break;
                case 4:
                    comp = new SortByDiscountComparator(true);
                    break;
            }
            // Type 0 has no comparator and keeps server order.
            if(comp != null){
                // Collections.sort is stable, so products with equal price or discount stay in
                // server order among themselves until fillData reverses them.
                Collections.sort(filterProductList, comp);
            }
            return filterProductList;
        }

        private void loadDataFromServer(String activityItemId) {

            try {
                JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {
                            try {
                                String msg = response.getString("msg");
                                if (response.getBoolean("success")) {
                                    Log.i("获取活动商品列表：", response.toString());
                                    JSONArray ja = response.getJSONArray("dataList");
                                    // Cleared only on success, so a failed answer leaves the
                                    // previous products in place.
                                    productList.clear();
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        productList.add(JSONHelper.parseObject(jo, ProductInfo.class));
                                    }
                                    // The first fill uses type 0, which keeps server order, with
                                    // the in-stock flag as it currently stands.
                                    fillData(getFilterProductListBySortType(0));
                                } else {
                                    Log.i("获取活动商品列表失败，原因：", msg);
                                }
                            } catch (JSONException e) {
                                MyLog.error(ProductDoubleActivity.class, "获取活动商品列表异常：" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("loadProductInfo.Failed", String.valueOf(errorResponse));
                    }
                };

                HttpHelper.loadActivityProducts(activityItemId, this, res);
            } catch (Exception e) {
                MyLog.error(LoginActivity.class, e.getMessage());
            }
        }

        private void fillData(List<ProductInfo> dataList) {
            // Reverses in place. With server order A, B, C under type 0, the screen shows C, B, A.
            // Because filterProductList is rebuilt before every call, the reversals never stack.
            Collections.reverse(dataList);
            // A new adapter is built on every call, so no earlier adapter is reused.
            listViewAdapter = new ProductDoubleItemAdapter(xListView.getContext(), dataList);
            xListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }

		public void showDataView()
		{
            // Each view switch closes the progress dialog first.
            dismissDialog();
            defaultView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
		}
		
		public void showDefaultView()
		{
            dismissDialog();
            defaultView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);

		}
		
		public void showLoadFail()
		{
            dismissDialog();
            defaultView.setVisibility(View.GONE);
		}

    private boolean isInitFloatViewLocation = false;

	/**
	 * Runs on the Timer's own thread, so it posts the label update to the UI thread.
	 */
	private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    if (tagTextView != null) {
                        // A non-empty difference shows the time-left text followed by the
                        // difference. An empty one shows the ended text. The label is made visible
                        // either way.
                        String intervalStr = CommonUtil.getTimeDifference(endTime);
                        if(intervalStr.length() > 0){
                            tagTextView.setText(getResources().getString(R.string.activity_time_desc) + intervalStr);
                        }
                        else {
                            tagTextView.setText(getResources().getString(R.string.activity_end_desc));
                        }
                        tagTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Created with the instance, before onCreate, so it exists when initData schedules the task;
     * cancelled at onDestroy.
     */
    private Timer timer = new Timer();

    private void dismissDialog() {
        // Posted to the UI thread, so callers on other threads can use this method.
        runOnUiThread(new Runnable() { // UI thread
            @Override
            public void run() {
                SimpleProgressDialog.dismiss();
            }
        });
    }
}
