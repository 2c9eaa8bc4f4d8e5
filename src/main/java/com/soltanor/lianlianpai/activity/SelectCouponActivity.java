/*
 * Shows the logged-in member's coupons in a list. onCreate sets up the list with pull-refresh,
 * load-more and auto-load all turned off. Only when a member is logged in does it attach a
 * SelectCouponAdapter over the application's memberCouponList. The refresh, load-more and scroll
 * callbacks are empty, so the list shows exactly what that shared list holds when the screen
 * opens.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.adapter.SelectCouponAdapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;

import me.maxwin.view.XListView;

/**
 * 选择优惠券Activity
 */
public class SelectCouponActivity extends BaseSecondActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener, View.OnClickListener {

    private XListViewAutoLoad xListView;

    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.my_coupon_layout);
        initView();
        setTitle("选择现金券/优惠券");

        // Without a login no adapter is set, so the list stays empty.
        if (BaseApplication.getInstance().isLogined()) {
            initData();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        xListView = (XListViewAutoLoad) findViewById(R.id.coupons_list);
        // Both pull gestures are disabled, so onRefresh and onLoadMore are not triggered by the
        // list.
        xListView.setPullLoadEnable(false);//关闭加载更多
        xListView.setXListViewListener(this);//设置刷新执行方法
        xListView.setShowHeadView(false);
        xListView.setPullRefreshEnable(false);
        xListView.setOnScrollListener(this);
        xListView.setVisibility(View.VISIBLE);
        xListView.setOnScrollListener(this);//实现监听方法
        xListView.setIsEnableAutoLoad(false);//设置手动加载
    }

    /**
     * 初始化view数据
     */
    private void initData() {
        //初始化适配器
        xListView.setAdapter(new SelectCouponAdapter(xListView.getContext(), BaseApplication.getInstance().memberCouponList));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
