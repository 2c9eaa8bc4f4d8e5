/*
 * Shows the products held in BaseApplication's searchResult in a list, with no network call and no
 * event handling of its own. onCreateView inflates the layout, and initView sets up the list and
 * hides the top header. fillData then sets an adapter over searchResult, so the list shows
 * whatever that field holds when the view is created. Pull-to-refresh and pull-to-load are
 * disabled, which leaves the list callbacks empty.
 */
package com.soltanor.lianlianpai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.adapter.ProductDoubleItemAdapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;

import me.maxwin.view.XListView;

public class ProductSearchResultFragment extends Fragment implements XListView.IXListViewListener, AbsListView.OnScrollListener,
        View.OnClickListener {
    private XListViewAutoLoad xListView;
    private TextView failTextContent;
    private ImageView failImage;
    private LinearLayout chooseViewFixedContainer;
    private View no_product_load_fail;
    private View loadPreheatFailView;
    //adapter
    private ProductDoubleItemAdapter mAdapter = null;

    /**
     * Returns an instance with no arguments set.
     */
    public static ProductSearchResultFragment newInstance(boolean showTopBar) {
        return new ProductSearchResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.product_search_result_layout, null);
        initView(view);
        // Must follow initView, since fillData reads the list view bound there.
        fillData();
        return view;
    }

    private void initView(View contextView) {
        xListView = (XListViewAutoLoad) contextView.findViewById(R.id.goods_list);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setShowHeadView(true);
        xListView.setPullRefreshEnable(false);
        xListView.setOnScrollListener(this);
        xListView.setVisibility(View.VISIBLE);

        chooseViewFixedContainer = (LinearLayout) contextView.findViewById(R.id.chooseViewContainer);
        no_product_load_fail = contextView.findViewById(R.id.no_product_load_fail);
        no_product_load_fail = contextView.findViewById(R.id.load_fail);
        no_product_load_fail = (TextView) contextView.findViewById(R.id.tv_fail_title);
        failTextContent = (TextView) contextView.findViewById(R.id.tv_fail_content);
        failImage = (ImageView) contextView.findViewById(R.id.tv_fail_image);
        no_product_load_fail.setOnClickListener(this);
        loadPreheatFailView = contextView.findViewById(R.id.preheat_load_fail);
        xListView.setOnScrollListener(this);
        View topHeader = contextView.findViewById(R.id.top_header);
        // The top header is hidden in every case.
        topHeader.setVisibility(View.GONE);
    }

    /**
     * 功能描述: 填充数据. <br>
     */
    private void fillData() {
        // searchResult is read only at view creation, so a later search shows here only after the
        // view is created again or the adapter is told of the change.
        mAdapter = new ProductDoubleItemAdapter(xListView.getContext(), BaseApplication.getInstance().searchResult);
        xListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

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


    /**
     * Views registered with this listener have no action.
     */
    @Override
    public void onClick(View v) {
    }
}
