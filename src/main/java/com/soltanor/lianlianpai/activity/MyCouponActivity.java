/*
 * Shows the logged-in member's coupons in a list. onCreate inflates the layout and sets up the
 * auto-loading list with pull-refresh, pull-load and the header all switched off. Then, only when
 * a member is logged in, it requests that member's coupons through HttpHelper. The success
 * callback parses each element of the response's dataList array into a MemberCoupon and hands the
 * whole list to a new MyCouponsAdapter in one step. Without a login the list is never filled. The
 * refresh, load-more and scroll callbacks required by the implemented interfaces do nothing.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.adapter.HomeMainProductItemAdapter;
import com.soltanor.lianlianpai.adapter.MyCouponsAdapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.model.MemberCoupon;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponActivity extends BaseSecondActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener, View.OnClickListener {


    /**
     * Coupon list view. It is looked up in initView, which must run before the request's callback
     * reaches fillData.
     */
    private XListViewAutoLoad xListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.my_coupon_layout);
        // initView runs before the request so that xListView already exists when the response
        // arrives and fillData sets its adapter.
        initView();
        setTitle("我的现金券/优惠券");
        if (BaseApplication.getInstance().isLogined()) {
            // The numeric member id is turned into a String by concatenation with an empty string,
            // to match loadMemberCoupons' parameter.
            loadMemberCoupons(BaseApplication.getInstance().loginMember.getId() + "");
        }

    }

    private void initView() {
        xListView = (XListViewAutoLoad) findViewById(R.id.coupons_list);
        // Pull-to-load is switched off here and pull-to-refresh a few lines below, so the list
        // shows only what the single request in onCreate returns.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setShowHeadView(false);
        xListView.setPullRefreshEnable(false);
        xListView.setOnScrollListener(this);
        xListView.setVisibility(View.VISIBLE);
        xListView.setOnScrollListener(this);
        xListView.setAutoLoadCount(7);
    }


    private void fillData(ArrayList<MemberCoupon> couponList) {
        // Each call installs a new adapter rather than appending, so a later response would
        // replace the earlier list completely.
        xListView.setAdapter(new MyCouponsAdapter(xListView.getContext(), couponList));
    }


    private void loadMemberCoupons(final String memberId) {
        try {
            final JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        ArrayList<MemberCoupon> couponList = new ArrayList<MemberCoupon>();
                        // If dataList is missing, getJSONArray throws into the catch below, which
                        // only logs and leaves the list without an adapter. An empty array gives
                        // an empty adapter.
                        JSONArray ja = response.getJSONArray("dataList");
                        for (int i = 0; i < ja.length(); i++) {
                            MemberCoupon memberCoupon = JSONHelper.parseObject(ja.getJSONObject(i), MemberCoupon.class);
                            couponList.add(memberCoupon);
                        }
                        fillData(couponList);
                    } catch (Exception e) {
                        MyLog.error(LoginActivity.class, "查询优惠券异常：" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Failures are only logged, and the user sees no message.
                    Log.i("loadMemberCoupons.onFailure", String.valueOf(errorResponse));
                }
            };
            // The request is asynchronous, and the handler's callbacks run later. The outer catch
            // only covers exceptions raised while building or sending it.
            HttpHelper.loadMemberCoupons(memberId, this, res);
        } catch (Exception e) {
            MyLog.error(HomeMainProductItemAdapter.class, e.getMessage());
        }
    }

    /**
     * Left empty because both pull gestures are disabled in initView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
