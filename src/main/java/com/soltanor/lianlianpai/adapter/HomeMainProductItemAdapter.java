/*
 * Drives the home page list, where each ProductInfo's view type picks one section of the
 * home_main_product_item layout to show. Type 0 is an auto-scrolling banner, 1 a strip of three
 * coupons, 2 and 3 a product with its image on the left or right, 4 a full image with a bottom
 * title, and 5 the discuss section. productList holds every item and filterList the items shown;
 * the overridden notify methods rebuild filterList as a shallow copy of productList. Banner images
 * and coupon data come from the application-wide homeSetting, not from the rows. Tapping a row of
 * type 2 or higher opens ProductDoubleActivity, and tapping a coupon opens TakeCouponActivity.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autoscrollviewpager.AutoScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.ProductDoubleActivity;
import com.soltanor.lianlianpai.activity.TakeCouponActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.model.ActivityInfo;
import com.soltanor.lianlianpai.model.BrandInfo;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeMainProductItemAdapter extends LLPBaseAdapter implements AbsListView.OnScrollListener,View.OnClickListener {
    /**
     * Set only by the four-argument constructor; the other constructors leave it and the brand
     * strings null.
     */
    protected BrandInfo mBrandInfo;
    protected View mStoryListHeader;
    protected LayoutInflater mInflater;

    /**
     * ListView，必须的，因为需要设定监听事件
     */ 
    protected ListView mListView;

    protected Context mContext;

    protected String mBrandName;
    protected String mBrandMsg;
    protected String mStartDate;
    protected String mEndDate;

    /**
     * 全部商品列表
     */
    private ArrayList<ProductInfo> productList = new ArrayList<ProductInfo>();

    /**
     * 当前显示的商品列表
     */
    protected ArrayList<ProductInfo> filterList = new ArrayList<ProductInfo>();

    /**
     * Fills productList with 20 blank ProductInfo objects. filterList holds the first 10 of those
     * same objects, not copies. This constructor sets neither mContext nor mInflater.
     */
    public HomeMainProductItemAdapter() {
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
     * Build product listview's Adapter.
     * <p>
     * 
     * @param context
     *            Context
     * @param listData
     *            List of products.
     */
    public HomeMainProductItemAdapter(Context context, List<ProductInfo> listData) {
        // listData is cast to ArrayList, so callers must pass an ArrayList. It is kept by
        // reference, while filterList gets a shallow copy. A null or empty list leaves both lists
        // empty.
        mContext = context;
        if (listData != null && !listData.isEmpty()) {
            this.productList = (ArrayList<ProductInfo>) listData;
            filterList = (ArrayList<ProductInfo>) productList.clone();
        }
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Build product listview's Adapter.
     * <p>
     * 
     * @param context
     *            Context
     * @param listData
     *            List of products.
     * @param lv
     *            ListView that should add listener.
     * @param brandResult
     *            The brand detail, include all brand infomations , for example
     *            showtime etc.
     */
    public HomeMainProductItemAdapter(final Context context, final List<ProductInfo> listData,
            final ListView lv, final BrandInfo brandResult) {
        // lv and brandResult are dereferenced right away, so both must be non-null.
        mContext = context;
        mListView = lv;
        mBrandName = brandResult.getBrand_name();
        mBrandMsg = brandResult.getPms_activetips();
        mStartDate = brandResult.getSell_time_from();
        mEndDate = brandResult.getSell_time_to();
        mBrandInfo = brandResult;
        // Registers this adapter as the list's scroll listener; both scroll callbacks are empty.
        mListView.setOnScrollListener(this);

        if (listData != null && !listData.isEmpty()) {
            this.productList = (ArrayList<ProductInfo>) listData;
            filterList = (ArrayList<ProductInfo>) productList.clone();
        }
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the brand message and refreshes the list.
     * 
     * @param advMsg
     */
    public void visibleAdvContent(final String advMsg) {
        // Only a message that CommonUtil.isNull does not reject is stored. The refresh goes
        // through the overridden notifyDataSetChanged, so it also resets filterList to a full copy
        // of productList.
        if (!CommonUtil.isNull(advMsg)) {
            mBrandMsg = advMsg;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
    }

    public void clickProductItem(final int position) {
    }

    /**
     * Clears only the shown list; productList is untouched, so the next notifyDataSetChanged
     * brings every item back.
     */
    public void cleanList() {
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
    public ProductInfo getItem(final int position) {
        // An empty list, or a position at or past the end, yields null instead of an exception.
        return (filterList != null && filterList.size() > 0 && position < filterList.size()) ? filterList
                .get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * 当前列表是否有数据；
     * 
     * @return
     */
    public boolean getList() {
        // True when at least one row is currently shown.
        return (this.filterList != null && this.filterList.size() > 0);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
    	// A new row is inflated and a new ViewCache built on every call; convertView is not used.
    	View v = mInflater.inflate(R.layout.home_main_product_item, parent, false);
    	ViewCache holder = new ViewCache();
        holder.adview_layout=(RelativeLayout) v.findViewById(R.id.adview_layout);
        holder.iv_suit=(ImageView) v.findViewById(R.id.iv_suit);
        holder.coupon_layout=(LinearLayout) v.findViewById(R.id.coupon_layout);
        
        holder.coupon_item_price1=(TextView) v.findViewById(R.id.coupon_item_price1);
        holder.coupon_item_title1=(TextView) v.findViewById(R.id.coupon_item_title1);
        holder.coupon_item_price2=(TextView) v.findViewById(R.id.coupon_item_price2);
        holder.coupon_item_title2=(TextView) v.findViewById(R.id.coupon_item_title2);
        holder.coupon_item_price3=(TextView) v.findViewById(R.id.coupon_item_price3);
        holder.coupon_item_title3=(TextView) v.findViewById(R.id.coupon_item_title3);
        holder.home_tip=(ImageView)v.findViewById(R.id.home_tip);
        
        // All three coupon areas share this adapter as their click listener, and onClick tells
        // them apart by view id.
        v.findViewById(R.id.coupon_item_layout1).setOnClickListener(this);
        v.findViewById(R.id.coupon_item_layout2).setOnClickListener(this);
        v.findViewById(R.id.coupon_item_layout3).setOnClickListener(this);

        holder.product_content_imageinleft_layout=(LinearLayout) v.findViewById(R.id.product_content_imageinleft_layout);
        holder.product_content_imageinright_layout=(LinearLayout) v.findViewById(R.id.product_content_imageinright_layout);
        holder.productImageView1=(SimpleDraweeView) v.findViewById(R.id.product_image);
        holder.productImageView2=(SimpleDraweeView) v.findViewById(R.id.product_image2);
        holder.productTitleTextView1=(TextView) v.findViewById(R.id.product_title);
        holder.productTitleTextView2=(TextView) v.findViewById(R.id.product_title2);
        holder.productRemarkTextView1=(TextView) v.findViewById(R.id.product_remark);
        holder.productRemarkTextView2=(TextView)v.findViewById(R.id.product_remark2);

        holder.product_content_layout=(RelativeLayout) v.findViewById(R.id.product_content_layout);
        holder.productBottomTitle=(TextView) v.findViewById(R.id.product_bottom_title);
        holder.productImageView3=(SimpleDraweeView) v.findViewById(R.id.product_image3);

        holder.discuss_layout = (RelativeLayout) v.findViewById(R.id.discuss_layout);
        
        holder.adview_pager=  (AutoScrollViewPager) v.findViewById(R.id.adview_pager);
        holder.indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        // Centres the banner's page dots; this runs for every row, even rows that hide the banner.
        holder.indicator.setCentered(true);

        // The tag is the ViewCache that setItemData fills below, which is how the row's click
        // listener finds this row's activity data.
        v.setTag(holder);
        
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ViewCache viewCache = (ViewCache) v.getTag();
                    // Rows of type 0 (banner) and 1 (coupons) do nothing on a row tap. Each extra
                    // except fromType is built by string concatenation, so an activityId of 42 is
                    // sent as "42" and a null title as "null".
                    if (viewCache.viewType >= 2 ) {
                        Intent actIntent = new Intent(mContext, ProductDoubleActivity.class);
                        actIntent.putExtra("activityId", "" + viewCache.activityId);
                        actIntent.putExtra("fromType", 0);
                        actIntent.putExtra("activityTitle", "" + viewCache.activityTitle);
                        actIntent.putExtra("activityRemark", "" + viewCache.activityRemark);
                        actIntent.putExtra("endTime", "" + viewCache.endTime);
                        mContext.startActivity(actIntent);
                    }
                } catch (Exception e) {
                    // Any failure while reading the tag or starting the activity is logged and the
                    // tap is dropped.
                    Log.e("启动活动页面异常", e.getMessage());
                }
            }
        });
        ProductInfo product = filterList.get(position);

        setItemData(product, holder);
        return v;
    }

    private void setItemData(ProductInfo product, ViewCache viewCache) {
        // These fields are copied before the switch, for every view type, so the row click has its
        // data whatever section is shown.
        viewCache.viewType = product.getViewType();
        viewCache.activityId= product.getId();
        viewCache.activityTitle= product.getTitle();
        viewCache.activityRemark = product.getDetail();
        viewCache.endTime= product.getEndTime();
        // Each case from 0 to 5 sets all seven sections, leaving exactly one visible. Any other
        // type changes none of them and keeps the layout's own visibility.
        switch (product.getViewType()) {

            case 0 :
                viewCache.adview_layout.setVisibility(View.VISIBLE);
                viewCache.coupon_layout.setVisibility(View.GONE);
                viewCache.iv_suit.setVisibility(View.GONE);
                viewCache.product_content_imageinleft_layout.setVisibility(View.GONE);
                viewCache.product_content_imageinright_layout.setVisibility(View.GONE);
                viewCache.discuss_layout.setVisibility(View.GONE);
                viewCache.product_content_layout.setVisibility(View.GONE);
                initAdView(viewCache);
                break;
            case 1 :
                viewCache.adview_layout.setVisibility(View.GONE);
                viewCache.iv_suit.setVisibility(View.VISIBLE);
                viewCache.coupon_layout.setVisibility(View.GONE);
                viewCache.product_content_imageinleft_layout.setVisibility(View.GONE);
                viewCache.product_content_imageinright_layout.setVisibility(View.GONE);
                viewCache.discuss_layout.setVisibility(View.GONE);
                viewCache.product_content_layout.setVisibility(View.GONE);
                initCouponView(viewCache);
                break;
            case 2 :
                viewCache.adview_layout.setVisibility(View.GONE);
                viewCache.coupon_layout.setVisibility(View.GONE);
                viewCache.iv_suit.setVisibility(View.GONE);
                viewCache.product_content_imageinleft_layout.setVisibility(View.VISIBLE);
                viewCache.product_content_imageinright_layout.setVisibility(View.GONE);
                viewCache.discuss_layout.setVisibility(View.GONE);
                viewCache.product_content_layout.setVisibility(View.GONE);
                Uri uri1 = Uri.parse(AppConfig.IMAGEHOSTURL
                        + product.getImage());
                // An aspect ratio of 1.0 keeps the image square whatever its source size.
                viewCache.productImageView1.setAspectRatio((float)1.0);
                viewCache.productImageView1.setImageURI(uri1);
                viewCache.productTitleTextView1.setText(product.getTitle());
                viewCache.productRemarkTextView1.setText(product.getDetail());
                break;
            case 3 :
                viewCache.adview_layout.setVisibility(View.GONE);
                viewCache.coupon_layout.setVisibility(View.GONE);
                viewCache.iv_suit.setVisibility(View.GONE);
                viewCache.product_content_imageinleft_layout.setVisibility(View.GONE);
                viewCache.product_content_imageinright_layout.setVisibility(View.VISIBLE);
                viewCache.discuss_layout.setVisibility(View.GONE);
                viewCache.product_content_layout.setVisibility(View.GONE);
                // Same as type 2 but with the image on the right, using the second set of views.
                Uri uri2 = Uri.parse(AppConfig.IMAGEHOSTURL
                        + product.getImage());
                viewCache.productImageView2.setAspectRatio((float)1.0);
                viewCache.productImageView2.setImageURI(uri2);
                viewCache.productTitleTextView2.setText(product.getTitle());
                viewCache.productRemarkTextView2.setText(product.getDetail());
                break;

            case 4 :
                viewCache.adview_layout.setVisibility(View.GONE);
                viewCache.coupon_layout.setVisibility(View.GONE);
                viewCache.iv_suit.setVisibility(View.GONE);
                viewCache.product_content_imageinleft_layout.setVisibility(View.GONE);
                viewCache.product_content_imageinright_layout.setVisibility(View.GONE);
                viewCache.discuss_layout.setVisibility(View.GONE);
                viewCache.product_content_layout.setVisibility(View.VISIBLE);
                // A full-width image titled by the product title; the detail text is not shown for
                // this type.
                Uri uri3 = Uri.parse(AppConfig.IMAGEHOSTURL
                                + product.getImage());
                viewCache.productImageView3.setAspectRatio((float)1.0);
                viewCache.productImageView3.setImageURI(uri3);
                viewCache.productBottomTitle.setText(product.getTitle());
                break;
            case 5 :
                viewCache.adview_layout.setVisibility(View.GONE);
                viewCache.coupon_layout.setVisibility(View.GONE);
                viewCache.iv_suit.setVisibility(View.GONE);
                viewCache.product_content_imageinleft_layout.setVisibility(View.GONE);
                viewCache.product_content_imageinright_layout.setVisibility(View.GONE);
                // Only the section is shown; no product data is bound for this type.
                viewCache.discuss_layout.setVisibility(View.VISIBLE);
                viewCache.product_content_layout.setVisibility(View.GONE);

                break;
            default :
                break;
        }

    }
    
    private void initAdView(ViewCache viewCache){
        // Reads the banner list from the application's homeSetting, so every type-0 row shows the
        // same images whatever its ProductInfo holds.
        List<ActivityInfo> imageDatas =BaseApplication.getInstance().homeSetting.getImageDatas();
        // A new ImagePagerAdapter is made each time a banner row is bound. The indicator must be
        // attached to the pager after the adapter is set, then auto-scroll starts with pages
        // changing every 5000 ms.
        viewCache.adview_pager.setAdapter(new ImagePagerAdapter(mContext, imageDatas, 0));
        viewCache.indicator.setViewPager(viewCache.adview_pager);
        viewCache.adview_pager.setInterval(5000);
        viewCache.adview_pager.startAutoScroll();
    }
    private void initCouponView(ViewCache viewCache){
        // The int cast drops any fraction, so a coupon amount of 9.9 would show as 9.
        viewCache.coupon_item_price1.setText(""+(int)BaseApplication.getInstance().homeSetting.getCoupon1Amount());
        viewCache.coupon_item_title1.setText(""+BaseApplication.getInstance().homeSetting.getCoupon1Title());
        viewCache.coupon_item_price2.setText(""+(int)BaseApplication.getInstance().homeSetting.getCoupon2Amount());
        viewCache.coupon_item_title2.setText(""+BaseApplication.getInstance().homeSetting.getCoupon2Title());
        // The third coupon's amount and title each get two trailing spaces, unlike the first two.
        viewCache.coupon_item_price3.setText((int)BaseApplication.getInstance().homeSetting.getCoupon3Amount()+"  ");
        viewCache.coupon_item_title3.setText(BaseApplication.getInstance().homeSetting.getCoupon3Title()+"  ");
        viewCache.home_tip.setImageResource(R.drawable.home_tip);
    }
    @Override
    public void notifyDataSetChanged() {
        // The old list is emptied, then replaced by a shallow copy of productList, so the same
        // ProductInfo objects are shared but any cleared or narrowed view is undone. Because
        // productList may be the caller's own list, additions the caller made to it appear here.
        // If filterList is null it is left null.
        if (filterList != null) {
            filterList.clear();
            filterList = (ArrayList<ProductInfo>) productList.clone();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Rebuilds filterList from productList in the same way as notifyDataSetChanged before the
        // list is invalidated.
        if (filterList != null) {
            filterList.clear();
            filterList = (ArrayList<ProductInfo>) productList.clone();
        }
        super.notifyDataSetInvalidated();
    }
    /**
     * Holds one row's views plus the data its click handler needs. The views are filled once in
     * getView, and the data is refreshed by setItemData.
     */
    class ViewCache {
        public  RelativeLayout adview_layout;
        public long activityId;
        public String activityRemark;
        public String activityTitle;
        public ImageView iv_suit;
        public LinearLayout coupon_layout;
        public TextView coupon_item_price1;
        public TextView coupon_item_title1;
        public TextView coupon_item_price2;
        public TextView coupon_item_title2;
        public TextView coupon_item_price3;
        public TextView coupon_item_title3;
        public ImageView home_tip;

        public LinearLayout product_content_imageinleft_layout;
        public SimpleDraweeView productImageView1;
        public TextView productTitleTextView1;
        public TextView productRemarkTextView1;


        public LinearLayout product_content_imageinright_layout;
        public SimpleDraweeView productImageView2;
        public TextView productTitleTextView2;
        public TextView productRemarkTextView2;

        public RelativeLayout product_content_layout;
        public SimpleDraweeView productImageView3;
        public TextView productBottomTitle;

        public RelativeLayout discuss_layout;

        protected AutoScrollViewPager adview_pager;
        protected CirclePageIndicator indicator;

        public String endTime;

        /**
         * The ProductInfo view type that chose this row's visible section; the row click opens an
         * activity only when it is 2 or more.
         */
        public int viewType;
    }

    /**
     * Carries the coupon number under the key couponNumber.
     */
    private void startTakeCouponActivity(String couponNumber) {
        Intent actIntent = new Intent(mContext, TakeCouponActivity.class);
        actIntent.putExtra("couponNumber", couponNumber);
        mContext.startActivity(actIntent);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Each coupon area maps to the matching coupon number in homeSetting; clicks on any other
        // id are ignored.
        switch (v.getId()) {
            case R.id.coupon_item_layout1 :
                startTakeCouponActivity(BaseApplication.getInstance().homeSetting.getCoupon1Number());
                break;
            case R.id.coupon_item_layout2 :
                startTakeCouponActivity(BaseApplication.getInstance().homeSetting.getCoupon2Number());
                break;
            case R.id.coupon_item_layout3 :
                startTakeCouponActivity(BaseApplication.getInstance().homeSetting.getCoupon3Number());
                break;
        }

    }
}
