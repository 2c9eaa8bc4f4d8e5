/*
 * Shows a product's comments in a pull-to-refresh list. onCreate reads the product id from the
 * intent and requests the first batch. Each answer's dataList is parsed into commentList, then
 * fillData binds it and onLoad stops the indicators. Pull-down (onRefresh) clears the list and
 * sets isRefresh, so fillData builds a fresh adapter. Pull-up (onLoadMore) clears isRefresh, so
 * new comments are appended to the same list and shown by the same adapter. commentList is shared
 * by the response handler, the adapter and both listeners, so it must exist before the first
 * request is sent.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.adapter.ProductCommentsAdapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.model.MemberComment;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用途：商品评论列表
 */
public class ProductCommentsActivity extends BaseSecondActivity  implements XListView.IXListViewListener,
        AbsListView.OnScrollListener, View.OnClickListener
{
    /**
     * Created in onCreate before the first request. The adapter reads this same list, so items
     * added to it show after notifyDataSetChanged.
     */
    ArrayList<MemberComment> commentList;
    private ProductCommentsAdapter adapter;
    private XListViewAutoLoad xListView;
    private String productId = "";
    /**
     * True for the first load and for pull-down, false after pull-up. fillData reads it to decide
     * whether to replace the adapter.
     */
    boolean isRefresh = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.product_comments_layout);
        initView();
        setTitle("商品评论");
        productId = getIntent().getStringExtra("productId");
        commentList = new ArrayList<>();
        // Built here so that onRefresh can call notifyDataSetChanged even before any answer has
        // arrived.
        adapter = new ProductCommentsAdapter(xListView.getContext(), commentList);
        // Sends 0 for both minId and maxId. Refresh and load-more pass -1 in one of the two
        // instead.
        loadMemberComments(productId, 0, 0);
    }

    private void initView() {
        xListView = (XListViewAutoLoad) findViewById(R.id.comment_list);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setShowHeadView(true);
        xListView.setPullRefreshEnable(true);
        xListView.setIsEnableAutoLoad(false);
        xListView.setOnScrollListener(this);
        xListView.setVisibility(View.VISIBLE);
        xListView.setOnScrollListener(this);
        xListView.setRefreshTime(CommonUtil.getNowDateStr());
    }

    private void fillData() {
        if(isRefresh) {
            // A new adapter over the same commentList. After a pull-up the old adapter is kept, so
            // the appended rows follow the rows already shown.
            adapter = new ProductCommentsAdapter(xListView.getContext(), commentList);
        }
        int listViewPageCount = BaseApplication.getInstance().listViewPageCount;
        // Pull-up loading stays on once the list holds a full page. With a page count of 10, 9
        // comments turn it off and 10 keep it on.
        if(commentList.size() >= listViewPageCount) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
        xListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        onLoad();
    }

    private void loadMemberComments(String productId, int minId, int maxId)
    {
        try {
            JsonHttpResponseHandler res = new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Each item becomes a MemberComment appended to commentList. On a refresh
                        // the list was already cleared in onRefresh, so only the new batch
                        // remains.
                        JSONArray ja = response.getJSONArray("dataList");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            MemberComment comment = JSONHelper.parseObject(jo, MemberComment.class);
                            commentList.add(comment);
                        }
                        fillData();
                    } catch (Exception e) {
                        MyLog.error(LoginActivity.class, "查询产品评论异常：" + e.getMessage());
                        onLoad();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // The refresh or load-more indicator stops.
                    Log.i("loadMemberCoupons.onFailure", String.valueOf(errorResponse));
                    onLoad();
                }
            };

            // The request runs asynchronously, and the handler's callbacks above do the rest of
            // the work.
            HttpHelper.loadMemberComments(productId, minId, maxId, this, res);
        } catch (Exception e) {
            MyLog.error(ProductCommentsAdapter.class, e.getMessage());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 刷新数据，接口中的方法，当用户下拉ListView的时候，该方法会被调用，
     * 可以在该方法中执行请求数据的接口，并将数据展现到ListView中
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        // Clearing and notifying before the request empties the screen at once, so old comments do
        // not mix with the reloaded batch.
        commentList.clear();
        adapter.notifyDataSetChanged();
        loadMemberComments(productId, 0, -1);
    }

    /**
     * 加载更多数据，接口中的方法，当用户上拉ListView的时候，该方法会被调用，
     * 可以在该方法中执行请求数据的接口，并将数据展现到ListView中
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        // With isRefresh false, fillData keeps the current adapter, which then shows the appended
        // items after the ones already listed.
        loadMemberComments(productId, -1, 0);
    }

    /**
     * 请求接口后得到数据后，将ListView头部隐藏，底部恢复，并记录刷新时间
     */
    private void onLoad() {
        // Both indicators are stopped whatever started the load, because this one helper serves
        // the first load, refresh and load-more.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }
}
