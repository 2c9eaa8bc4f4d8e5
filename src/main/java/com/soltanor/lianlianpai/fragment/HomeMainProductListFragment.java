/*
 * Shows the products of one top-tab item as one page of the home pager, in a pull-to-refresh list.
 * The tab item arrives through the constructor or through refreshData(TopTabItem). Each refresh
 * requests that tab's activity list by id through HttpHelper, and a successful response replaces
 * productList and rebuilds the list adapter in fillData. fillData tags every product with a view
 * type for HomeMainProductItemAdapter: the first tab gets two header rows and alternating product
 * rows, and other tabs get a single row type. Pull-to-refresh and load-more fetch nothing; they
 * only close the list's indicators after two seconds.
 */
package com.soltanor.lianlianpai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.CartFloatView;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.LoginActivity;
import com.soltanor.lianlianpai.adapter.HomeMainProductItemAdapter;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.model.TopTabItem;
import com.soltanor.lianlianpai.util.DateUtil;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.view.CollectViewForPreList;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;
import com.soltanor.lianlianpai.widget.CouponReceiveView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMainProductListFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener {

    /* 顶部TopTab内容 */
    private TopTabItem topTabItem;
    /**
     * Set by the constructor and again by the pager adapter; fillData adds header rows only when
     * it is 0.
     */
    public int tabIndex;

    /* 常量 */
    boolean isAnim = true;							// 是否平滑折叠、展开
    private boolean isMore = false;				    // 是否是点击"加载更多"
    private boolean isRelocationGoTopView = false;    //重置GO_Top View 的位置
    private int max_item;//保存adapter总项目数
    private int position;
    private int brandId;
    private String typeId;
    private String typeValue;
    private int mCurrentCls = 0;                // 当前选中的排序方式
    protected int mCurrent_item = 0;            // 当前选中的商品拥有的尺寸项的集合(滚动导航)
    private String mFromWho = "";
    private boolean mIsFavourite = false;
    protected int mTotal_item = 0;              // 商品拥有的尺寸项的集合的大小(滚动导航)
    private String brandImg;                    // 品牌图片URL

    /* 控件 */
    private ImageView title_selector_button;	// 排序选择--右上角
    private ImageView favor_view;				// 品牌图片

    /* 内容区域 */
    protected XListViewAutoLoad xListView;			// 商品列表数据列表
    protected LinearLayout chooseViewFixedContainer;  // 刷选头View -- 增加底部出现效果
    private View no_product_load_fail;			// 底部-无数据界面（完全没有数据||有数据筛选条件没有匹配到数据）
    private View loadFailView;					// 底部-曾经拥有过数据，但是数据加载失败
    private View loadPreheatFailView;			// 预热-进入界面加载百据失败-点击重新请求数据
    private View gotoChannelBuyMore;            // 品牌市场-查看更多
    private TextView failTextTitle;				// 加载失败时-标题文字
    private TextView failTextContent;			// 加载失败时-提示内容
    private ImageView failImage;                // 失败时的图片


    /* 商品列表的描述信息 */
    private TextView pmsText;					// 顶部标注栏-文字信息
    private View pmsView;						// 顶部标注栏-预热的时候对应（加入清单、通知我、如何预热情况下）

    /**
     * Reused across loads: each successful response clears and refills this same list, and on tabs
     * other than the first the adapter is given this list object itself.
     */
    private List<ProductInfo> productList = new ArrayList<ProductInfo>();

    // 初始化活动商品
    private CartFloatView cartFloatView;

    /* 左下角 Go_Top按钮（含有x/total滚动导航功能） */
    protected View goTopView;
    protected TextView mGotopTextView_Position;
    private TextView mGotopTextView_Total;
    private View mGotopTextView;
    private View mGotopImageView;

    private CollectViewForPreList collectButtonView;
    private Handler mHandler;

    // 初始化优惠券领取
    private CouponReceiveView couponReceiveView;

    private View bottomCompView;
    private View customFooter;							// 添加底部占位符

    private View productLayout;

    // 更改显示模式，选择显示方式
    private TextView text_products_choose;
    private ImageView bottom_products_choose;

    /**
     * Needed when the framework recreates the fragment; topTabItem is then null, and refreshData
     * does nothing until refreshData(TopTabItem) supplies one.
     */
    public HomeMainProductListFragment(){}

    /**
     * The tab item is kept in a field rather than in the arguments bundle; it must be non-null
     * because its name is logged here.
     */
    public HomeMainProductListFragment(TopTabItem tabItem, int tabIndex) {
        topTabItem = tabItem;
        this.tabIndex = tabIndex;
        Log.i("HomeMainProductListFragment初始化：", tabItem.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contextView = inflater.inflate(R.layout.home_product_list, container, false);

        // initView runs first so xListView exists when loaded products are shown.
        initView(contextView);
        refreshData();

        // Created on the main thread, so the delayed runnables from onRefresh and onLoadMore run
        // there too.
        mHandler = new Handler();

        return contextView;
    }

    private void initHeadView() {
    }

    private void initView(View contextView) {
        xListView = (XListViewAutoLoad) contextView.findViewById(R.id.goods_list);

        // 列表刷新设置值
        xListView.setPullLoadEnable(false);// 关闭上拉加载
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);// 是否可以下拉刷新
        xListView.setOnScrollListener(this);// xListView绑定滚动监听
        xListView.setVisibility(View.VISIBLE);

        chooseViewFixedContainer = (LinearLayout) contextView.findViewById(R.id.chooseViewContainer);

        /*
            底部的商品没有显示，有三种情况：
            1.商品完全没有
            2.原来有商品，但是因为筛选导致商品没有
            3.加载失败
         */
        no_product_load_fail = contextView.findViewById(R.id.no_product_load_fail);
        loadFailView = contextView.findViewById(R.id.load_fail);
        failTextTitle = (TextView) contextView.findViewById(R.id.tv_fail_title);
        failTextContent = (TextView) contextView.findViewById(R.id.tv_fail_content);
        failImage = (ImageView) contextView.findViewById(R.id.tv_fail_image);
        loadFailView.setOnClickListener(this);
        loadPreheatFailView = contextView.findViewById(R.id.preheat_load_fail);

        bottomCompView = contextView.findViewById(R.id.bottomCompView);
        // 左下角go_top_view
        mGotopTextView_Position = (TextView) contextView.findViewById(R.id.go_top_position);// 滚动导航功能
        mGotopTextView_Total = (TextView) contextView.findViewById(R.id.go_top_total);// 滚动导航功能
        mGotopTextView = contextView.findViewById(R.id.go_top_text);
        mGotopImageView = contextView.findViewById(R.id.go_top_image);
        goTopView = contextView.findViewById(R.id.goTopView);
        goTopView.setVisibility(View.GONE);
        goTopView.setOnClickListener(this);

        productLayout = (RelativeLayout) contextView.findViewById(R.id.product_layout);
        text_products_choose = (TextView) contextView.findViewById(R.id.text_products_choose);
        bottom_products_choose = (ImageView) contextView.findViewById(R.id.bottom_products_choose);

        goTopView.setOnClickListener(this);
        goTopView.setVisibility(View.GONE);
        xListView.setOnScrollListener(this);// xListView绑定滚动监听

        xListView.setAutoLoadCount(7); // 设置自动加载商品
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Without a tab item no request is made; the numeric id is turned into a string by
        // concatenation, so 12 becomes "12".
        if(topTabItem!=null){
            loadDataFromServer(topTabItem.getId() + "");
        }
    }

    /**
     * 根据顶部Tab从服务器加载数据
     */
    public void refreshData(TopTabItem topTabItem){
        // The pager adapter calls this each time it hands this page out, so a page reused for a
        // different menu loads that menu's tab.
        this.topTabItem = topTabItem;
        refreshData();
   }

    private void fillData() {
        // Requires topTabItem, whose name is logged; an empty productList still yields the two
        // header rows on the first tab.
        Log.i("填充对应TopTab的活动数据:", topTabItem.getName());
        //填充数据
        List<ProductInfo> dataList;

        /* 往数组中添加数据 */
        if (tabIndex == 0) {
            // 预留两个头部项
            dataList = new ArrayList<ProductInfo>(productList.size()+2);
            /* 数组头部的两项 */
            ProductInfo firstHeader = new ProductInfo();
            // The first tab's list starts with two empty ProductInfo rows of types 0 and 1 ahead
            // of the products, which is why the capacity is size+2.
            firstHeader.setViewType(0);
            dataList.add(firstHeader);
            ProductInfo secondHeader = new ProductInfo();
            secondHeader.setViewType(1);
            dataList.add(secondHeader);

            /* 添加商品 */
            for (int i = 0; i < productList.size(); i++) {
                ProductInfo item = productList.get(i);
                // Products alternate types 2 and 3 by their index in productList. With three
                // products the rows are 0, 1, 2, 3, 2, five in all. The type is set on the shared
                // objects in productList.
                item.setViewType(i % 2 == 0 ? 2 : 3);
                dataList.add(item);
            }
        }
        else{
            // Every other tab uses type 4 for all rows and passes productList itself, with no
            // header rows.
            for (int i = 0; i < productList.size(); i++) {
                ProductInfo item = productList.get(i);
                item.setViewType(4);
            }
            dataList = productList;
        }

        // A new adapter is built on every fill instead of updating the old one.
        xListView.setAdapter(new HomeMainProductItemAdapter(xListView.getContext(), dataList));

    }

    /**
     * 从服务器加载顶部Tab对应的活动列表
     */
    private void loadDataFromServer(String topTabId) {
        try {
            // Only a 200 status with success true changes the list. When success is false, msg is
            // logged; JSON errors go to MyLog. In both cases fillData is not called.
            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200) {
                        try {
                            // 获取服务器状态和提示
                            String msg = response.getString("msg");
                            boolean success = response.getBoolean("success");
                            if (success) {
                                Log.i("获取活动列表：", response.toString());
                                JSONArray ja = response.getJSONArray("dataList");
                                // The list is cleared only after dataList was found, so a response
                                // missing that array keeps the previous products.
                                productList.clear();
                                for (int i = 0; i < ja.length(); i++) {
                                    // A JSONException partway stops the loop: productList keeps
                                    // only the items read so far, and fillData is skipped.
                                    productList.add(JSONHelper.parseObject(ja.getJSONObject(i), ProductInfo.class));
                                }

                                fillData();
                            } else {
                                Log.i("获取活动列表失败，原因：", msg);
                            }
                        } catch (JSONException e) {
                            MyLog.error(HomeMainActivity.class, "获取活动列表异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // If errorResponse is null, String.valueOf logs the text "null".
                    Log.i("loadProductDetail.Failed",
                            String.valueOf(errorResponse));
                }
            };

            HttpHelper.loadTopTabActivities(topTabId, this, res);
        } catch (Exception e) {
            MyLog.error(LoginActivity.class, e.getMessage());
        }
    }

    /**
     * Redraws from the current productList without a new request; topTabItem must already be set.
     */
    public void onEventMainThread(final Events.TopTabActivityResultEvent event) {
        fillData();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads nothing: after 2000 ms onLoad only stops the indicators and
        // stamps the time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Same delayed stop as onRefresh; no further products are requested.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    private void onLoad() {
        // Both indicators are stopped whichever gesture started, and the refresh time shows the
        // current date as formatted by DateUtil.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(DateUtil.date2Str(new Date()));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
