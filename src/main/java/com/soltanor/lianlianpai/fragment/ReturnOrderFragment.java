/*
 * Lets the member choose products from one order and submit a return request for them. The order
 * and the return reason come from the fragment arguments in onCreateView. Each onStart binds views
 * from the host activity and rebuilds the list from the order's products. Pressing submit turns
 * the selected products into ReturnProduct entries, wraps them with the member token and id, the
 * order id and the reason, and sends the JSON through HttpHelper.applyReturn. A successful reply
 * shows a dialog and posts RefreshOrderDataEvent; the fragment stays registered on the default
 * EventBus from onCreate to onDestroy.
 */
package com.soltanor.lianlianpai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.LoginActivity;
import com.soltanor.lianlianpai.activity.ProductDoubleActivity;
import com.soltanor.lianlianpai.adapter.ReturnOrderadapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.model.Order;
import com.soltanor.lianlianpai.model.OrderProduct;
import com.soltanor.lianlianpai.model.ReturnOrderData;
import com.soltanor.lianlianpai.model.ReturnProduct;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrderFragment extends Fragment implements View.OnClickListener {

    private XListViewAutoLoad product_list_view;

    private ReturnOrderadapter adapter;

    private Order mOrder;
    private Button submit_btn;
    private String returnReason;
    /**
     * Built in initData and handed to the adapter as the same list instance, so applyReturn reads
     * the selection state from the objects the adapter displays.
     */
    private ArrayList<OrderProduct> allProducts = null;
    /**
     * Created once on first submit and then reused; it is cleared at the start of every submit so
     * earlier attempts do not leak into a new request.
     */
    private ArrayList<ReturnProduct> returnableProducts = null;

    public static ReturnOrderFragment newInstance() {
        return new ReturnOrderFragment();
    }

    public ReturnOrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // greenrobot EventBus of this package requires a subscriber to have at least one
            // public onEvent method; the empty onEventMainThread at the end satisfies that.
            // Failures here are only printed, and onDestroy unregisters.
            EventBus.getDefault().register(this);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Precondition: the arguments must hold a Serializable Order under "order" and a String
        // under "returnReason"; with no arguments at all, args is null and the next line throws.
        Bundle args = getArguments();
        mOrder = (Order) args.getSerializable("order");
        returnReason = args.getString("returnReason");

        return inflater.inflate(R.layout.return_order_layout, container,
                false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views are looked up through the activity, so they must be in its hierarchy by onStart.
        // initViews must run first because initData needs product_list_view. This runs on every
        // onStart, so coming back to the fragment rebuilds the list and resets quantities to full.
        initViews();
        initData();
    }

    private void initViews() {

        product_list_view = (XListViewAutoLoad) getActivity().findViewById(R.id.product_list_view);
        product_list_view.setShowHeadView(false);
        product_list_view.setPullLoadEnable(false);
        product_list_view.setPullRefreshEnable(false);
        getActivity().findViewById(R.id.header_title_layout).setVisibility(View.VISIBLE);
        submit_btn = (Button) getActivity().findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        View topHeader = getActivity().findViewById(R.id.top_header);
        topHeader.setVisibility(View.VISIBLE);

    }

    private void initData() {
        // A fresh list each time, so repeated onStart calls do not duplicate products.
        allProducts = new ArrayList<>();

        for(OrderProduct p: mOrder.getProducts()){
            //当前不支持定高尺,此处去掉定高商品
            if (p.getCustomHeight()==0){
                p.setQuantitySelected(p.getQuantity()); //关于退货或者退款，前端没有做商品数的选择,则默认是订单内的所有商品件数
                allProducts.add(p);
            }
        }

        adapter = new ReturnOrderadapter(product_list_view.getContext(), allProducts);
        product_list_view.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                applyReturn();
                break;

            default:
                break;
        }
    }

    private void applyReturn() {
        if(returnableProducts == null){
            returnableProducts = new ArrayList<>();
        }
        returnableProducts.clear();
        for(OrderProduct p: allProducts){
            // Example: a selected product with quantitySelected 3 becomes a ReturnProduct with
            // that product id and quantity 3; unselected products, or those at 0, are skipped.
            if(p.isSelected() && p.getQuantitySelected() > 0){
                ReturnProduct rp = new ReturnProduct();
                rp.setOrderProductId(p.getId());
                rp.setQuantity(p.getQuantitySelected());
                returnableProducts.add(rp);
            }
        }
        // With nothing selected a dialog is shown and no request is sent.
        if(returnableProducts.size() == 0){
            new MyDialog(getActivity()).showSimpleDialog("请选择需要退货的商品");
            return;
        }
        // Precondition: a logged-in member must exist, since its token and id go into the request.
        MemberInfo member = BaseApplication.getInstance().loginMember;
        ReturnOrderData returnData = new ReturnOrderData();
        returnData.setToken(member.getToken());
        returnData.setMemberId(member.getId());
        returnData.setOrderId(mOrder.getId());
        returnData.setReturnReason(returnReason);
        returnData.setReturnProducts(returnableProducts);
        String returnOrderData = returnData.toJsonString();
        // the request body carries the member token, so only the order id is logged
        Log.i("退货申请请求数据:", "orderId=" + mOrder.getId());

        try {
            JsonHttpResponseHandler res = new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only status 200 is handled; any other status reaching onSuccess is ignored
                    // without feedback.
                    if(statusCode == 200){
                        try{
                            Log.i("退货申请返回:",response.toString());
                            String msg  =response.getString("msg");
                            // getString and getBoolean throw JSONException when "msg" or "success"
                            // is missing; that is caught below and only logged.
                            boolean success = response.getBoolean("success");
                            if(success){
                                new MyDialog(getActivity()).showSimpleDialog("退货申请成功，请耐心等待示例商城审核确认。");
                                // Lets other subscribers reload order data; this fragment does not
                                // handle this event itself.
                                EventBus.getDefault().post(new Events.RefreshOrderDataEvent());
                            }else{
                                new MyDialog(getActivity()).showSimpleDialog("退货申请，原因：" + msg);
                            }
                        } catch (JSONException e) {
                            MyLog.error(ProductDoubleActivity.class, "退货申请异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failed request is only logged, so the member sees no dialog.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("退货申请.Failed",String.valueOf(errorResponse));
                }
            };
            HttpHelper.applyReturn(returnOrderData, this, res);
        } catch (Exception e) {
            MyLog.error(LoginActivity.class, e.getMessage());
        }
    }

    /**
     * Empty on purpose: it makes this fragment a valid EventBus subscriber for the register call
     * in onCreate.
     */
    public void onEventMainThread(Events.RefreshShoppingCartEvent event) {
    }

}
