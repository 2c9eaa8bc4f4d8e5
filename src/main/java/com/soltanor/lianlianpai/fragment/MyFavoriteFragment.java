/*
 * Lists the logged-in member's favorite products, and offers a login button when nobody is logged
 * in. onCreateView reads the showTopBar argument, registers with EventBus and binds views in
 * initView. It then either calls loadMyFavorite or shows the no-login layout, depending on
 * BaseApplication's loginMember. loadMyFavorite sends the request through HttpHelper. On a
 * successful reply its handler rebuilds productList, writes the favorite ids back onto the member,
 * and calls fillData to set a new ProductDoubleItemAdapter or show the empty layout. A
 * login-finished event repeats the same login check, and onDestroyView unregisters.
 */
package com.soltanor.lianlianpai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.LoginActivity;
import com.soltanor.lianlianpai.adapter.ProductDoubleItemAdapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteFragment extends Fragment implements XListView.IXListViewListener, AbsListView.OnScrollListener,
        View.OnClickListener {
    private XListViewAutoLoad xListView;
    private LinearLayout no_login_layout, no_favorite_layout;
    private Button btn_go_login;
    private TextView failTextContent;
    private ImageView failImage;
    private LinearLayout chooseViewFixedContainer;
    private View no_product_load_fail;
    /**
     * Stays false unless the arguments carry "showTopBar". initView reads it, so onCreateView must
     * set it before calling initView.
     */
    private boolean showTopBar;
    private View loadPreheatFailView;
    //adapter
    private ProductDoubleItemAdapter mAdapter = null;
    /**
     * Null until the first successful reply, then cleared and refilled on later ones. fillData
     * treats null and empty alike.
     */
    private ArrayList<ProductInfo> productList = null;
    /**
     * Taken from loginMember in onCreateView and on each login event. The response handler writes
     * the favorite ids onto this member.
     */
    private MemberInfo memberInfo;


    public static MyFavoriteFragment newInstance(boolean showTopBar) {
        MyFavoriteFragment fragment = new MyFavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTopBar", showTopBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.containsKey("showTopBar")) {
            this.showTopBar = args.getBoolean("showTopBar");
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_favorite_layout, null);
        try {
            // Registered while the view lives (onDestroyView unregisters). A second registration
            // of the same subscriber throws. It is caught here so view creation continues.
            EventBus.getDefault().register(this);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        // Runs before the login check because both branches touch no_login_layout, which initView
        // binds.
        initView(view);

        memberInfo = BaseApplication.getInstance().loginMember;
        if (memberInfo != null) {
            loadMyFavorite();
        } else {
            no_login_layout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View contextView) {
        xListView = (XListViewAutoLoad) contextView.findViewById(R.id.goods_list);
        // Pull-to-load and pull-to-refresh are both switched off, which is why onRefresh and
        // onLoadMore do nothing.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setShowHeadView(true);
        xListView.setPullRefreshEnable(false);
        xListView.setOnScrollListener(this);
        xListView.setVisibility(View.VISIBLE);

        no_login_layout = (LinearLayout) contextView.findViewById(R.id.no_login_layout);
        no_favorite_layout = (LinearLayout) contextView.findViewById(R.id.no_favorite_layout);
        btn_go_login = (Button) contextView.findViewById(R.id.btn_go_login);
        btn_go_login.setOnClickListener(this);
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
        // The top header's visibility follows showTopBar.
        if (showTopBar) {
            topHeader.setVisibility(View.VISIBLE);
        } else {
            topHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the no-login layout at once and returns before the reply arrives; every list change
     * happens later in the handler. Any exception thrown while building or sending the request is
     * caught and logged.
     */
    private void loadMyFavorite() {
        no_login_layout.setVisibility(View.GONE);
        // Captured as final so the handler writes ids to the member that was current when the
        // request was made, even if memberInfo changes before the reply arrives.
        final MemberInfo member = memberInfo;
        try {
            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    // Only status 200 is processed; any other success code leaves the list
                    // untouched.
                    if (statusCode == 200) {
                        try {
                            // A reply without "msg" or "success" throws JSONException, which is
                            // logged below and leaves the list as it was.
                            String msg = response.getString("msg");
                            boolean success = response.getBoolean("success");

                            if (success) {
                                Log.i("收藏夹列表：", response.toString());
                                if(productList == null) {
                                    productList = new ArrayList<>();
                                } else {
                                    productList.clear();
                                }

                                JSONArray ja = response.getJSONArray("dataList");
                                // Starts with a comma and appends each id followed by a comma, so
                                // ids 5 and 9 give ",5,9," and an empty dataList gives ",".
                                String favoriteProductIds = ",";
                                for (int i = 0; i < ja.length(); i++) {
                                    ProductInfo product = JSONHelper.parseObject(ja.getJSONObject(i), ProductInfo.class);
                                    productList.add(product);
                                    favoriteProductIds = favoriteProductIds + product.getId() + ",";
                                }
                                member.setFavoriteProductIds(favoriteProductIds);

                                // Runs even when dataList is empty, so the empty layout is shown
                                // in that case.
                                fillData();

                            } else {
                                Log.i("获取活动商品列表失败，原因：", msg);
                            }

                        } catch (JSONException e) {
                            MyLog.error(MyFavoriteFragment.class, "获取活动商品列表异常：" + e.getMessage());
                        }
                    }
                }

                // Failures are only logged; the list and layouts keep their current state.
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("MyFavoriteFragment.loadMyFavorite.Failed", String.valueOf(errorResponse));
                }
            };

            // The id sent is read from BaseApplication's loginMember at call time and turned into
            // a string by appending "".
            HttpHelper.loadMyFavorite(BaseApplication.getInstance().loginMember.getId() + "", this, res);


        } catch (Exception e) {
            MyLog.error(LoginActivity.class, e.getMessage());
        }
    }


    /**
     * 功能描述: 填充数据. <br>
     */
    private void fillData() {
        // Returns before any adapter is created, so the list view keeps whatever adapter it
        // already has.
        if (productList == null || productList.size() == 0) {
            no_favorite_layout.setVisibility(View.VISIBLE);
            return;
        }
        // A fresh adapter over productList is set on each successful load.
        mAdapter = new ProductDoubleItemAdapter(xListView.getContext(), productList);
        xListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Rereads loginMember on each login-finished event, so a login done in LoginActivity loads
     * favorites without rebuilding the view. Without a member, the no-login layout is shown again.
     */
    public void onEventMainThread(final Events.FinishLoginActivityEvent event) {

        System.out.println("收到事件通知");

        if (event != null) {
            memberInfo = BaseApplication.getInstance().loginMember;
            if (memberInfo != null) {
                loadMyFavorite();
            } else {
                no_login_layout.setVisibility(View.VISIBLE);
            }
        }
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
     * Only the login button is handled; other views that use this listener match no case.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_go_login:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);

                break;


        }
    }
}
