/*
 * Shows the logged-in member's delivery addresses in a list, fed either from the address list kept
 * on the application instance or from a fresh server fetch. onCreate binds that shared list first,
 * then either fetches from the server or binds the adapter straight away, depending on the launch
 * extras. getAddressesAndDefault refills the shared list in place on success and then rebinds the
 * adapter through fillData. A MemberAddressChangedEvent starts the same fetch again. The add
 * button opens AddAddressActivity.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.adapter.AddressManagerAdapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.MemberAddress;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pull-refresh, load-more and scroll callbacks stay empty because initView turns off paging,
 * pulling and auto-load; rows arrive only through fillData.
 */
public class AddressManageActivity extends BaseSecondActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener,
        View.OnClickListener {
    private XListViewAutoLoad xListView;
    private ImageView add_btn;

    /**
     * Holds the same list object as BaseApplication.memberAddressList, not a copy, so clearing or
     * adding here changes the application-wide list the adapter reads.
     */
    private ArrayList<MemberAddress> memberAddressList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.address_manage_layout);
        initView();
        setTitle("选择收货地址");
        // Must be assigned before the branch below, because both getAddressesAndDefault and
        // fillData use this list.
        memberAddressList = BaseApplication.getInstance().memberAddressList;

        Bundle extras = getIntent().getExtras();
        // With no extras, or with refreshData set to true, the list is fetched from the server.
        // Extras without that key, or with it false, show the cached list as it is.
        if (extras == null || (extras.containsKey("refreshData") && extras.getBoolean("refreshData"))) {
            getAddressesAndDefault();
        } else {
            fillData();
        }
    }

    private void initView() {
        xListView = (XListViewAutoLoad) findViewById(R.id.xlistview);
        // Every paging and pull gesture is switched off, so the XListViewAutoLoad behaves as a
        // plain list.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setShowHeadView(false);
        xListView.setPullRefreshEnable(false);
        xListView.setOnScrollListener(this);
        xListView.setVisibility(View.VISIBLE);
        xListView.setOnScrollListener(this);
        xListView.setIsEnableAutoLoad(false);
        add_btn = (ImageView) findViewById(R.id.add_btn);
        // The list is not reloaded when AddAddressActivity returns here. After onCreate, only the
        // MemberAddressChangedEvent handler below fetches again.
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressManageActivity.this, AddAddressActivity.class);
                startActivity(intent);
            }
        });
        // The header add button is only made visible here; no click listener is attached to it.
        findViewById(R.id.header_add_btn).setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    private void fillData() {
        // A new adapter is built on each call over the shared list, so rebinding shows whatever
        // the list holds at that moment.
        xListView.setAdapter(new AddressManagerAdapter(xListView.getContext(),
                memberAddressList));
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void getAddressesAndDefault() {
        // When no member is logged in, nothing is requested. On the refresh path this leaves the
        // list without an adapter.
        if (!BaseApplication.getInstance().isLogined())
            return;

        try {

            JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only status 200 is handled. Any other success status leaves the list
                    // untouched.
                    if (statusCode == 200) {
                        try {
                            Log.i("查询送货地址：", response.toString());
                            String msg = response.getString("msg");
                            boolean success = response.getBoolean("success");
                            if (success) {

                                // The list is cleared before parsing. If a later element fails to
                                // parse, the exception is caught, the list keeps only the entries
                                // parsed so far, and fillData is not called.
                                memberAddressList.clear();
                                JSONArray ja = response.getJSONArray("dataList");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    MemberAddress memberAddress = JSONHelper.parseObject(jo,
                                            MemberAddress.class);
                                    memberAddressList.add(memberAddress);
                                }
                                fillData();
                            } else {
                                Log.i("查询送货地址，原因：", msg);
                            }
                        } catch (Exception e) {
                            MyLog.error(StatementActivity.class, "查询送货地址异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("getAddressesAndDefault.onFailure", String.valueOf(errorResponse));
                }
            };
            // The member id is sent as a string by concatenating it with an empty string.
            HttpHelper.getAddressesAndDefault("" + BaseApplication.getInstance().loginMember.getId(), this, responseHandler);
        } catch (Exception e) {
            MyLog.error(StatementActivity.class, e.getMessage());
        }
    }

    /**
     * Any non-null event refetches the whole list rather than applying the single change.
     */
    public void onEventMainThread(Events.MemberAddressChangedEvent event) {
        if (event != null) {
            getAddressesAndDefault();
        }
    }

}
