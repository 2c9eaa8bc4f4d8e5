/*
 * Base activity for order screens that loads an order from the server and runs the actions on it:
 * confirming receipt, cancelling, refunding, commenting and paying. Each server call goes through
 * HttpHelper with the logged-in member's id and a JSON response handler. A successful reply is
 * parsed by processData into the shared mOrder and mOrderDetail fields before the subclass hook
 * runs, so the hook always sees fresh data. Refund, comment and bank payment hand off to other
 * activities, while Alipay and WeChat payment go to their manager classes.
 */
package com.soltanor.lianlianpai.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.CommentActivity;
import com.soltanor.lianlianpai.activity.ReturnOrderActivity;
import com.soltanor.lianlianpai.activity.ReturnOrderStateActivity;
import com.soltanor.lianlianpai.activity.WebviewActivity;
import com.soltanor.lianlianpai.alipay.AlipayManager;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.dialog.WheelNormalDialog;
import com.soltanor.lianlianpai.model.ClientOrderDetail;
import com.soltanor.lianlianpai.model.ExpressLogisticsInquiry;
import com.soltanor.lianlianpai.model.Order;
import com.soltanor.lianlianpai.model.OrderAddress;
import com.soltanor.lianlianpai.model.OrderCoupon;
import com.soltanor.lianlianpai.model.OrderProduct;
import com.soltanor.lianlianpai.model.PayType;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.wxpay.WxPayManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含获取订单明细，付款，取消订单，确认收货等功能的父类。</br>
 * 1.fillData():获取订单明细成功后，回调此方法。可在此方法中处理数据显示与逻辑</br>
 * 2.refreshVeiw():執行取消訂單或者確認收貨后員調用此方法</br>
 */
public class BaseOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until onCreate has set a layout and initView has looked it up.
     */
    protected TextView titleTextView;
    /**
     * Set by the first setFragment call; once it is non-null, later setFragment calls do nothing.
     */
    protected Fragment currentFragment;
    /**
     * Order currently acted on. It is replaced by processData after each successful server reply
     * and by the action methods whenever they are given a non-null order.
     */
    protected Order mOrder = null;
    /**
     * Detail built by processData from order, products, address, optional logistics and coupons.
     * It stays null until the first successful reply.
     */
    protected ClientOrderDetail mOrderDetail = null;

    /**
     * setContentView must run before initView, because initView looks up the back button and the
     * title in the loaded layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_second_layout);
        initView();
    }

    /**
     * Lets a subclass use its own layout. That layout still needs btn_back and header_title for
     * initView, and fl_content if setFragment is used.
     */
    public void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        initView();
    }
    private void initView(){
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.header_title);
    }
    /**
     * Shows a fragment in fl_content only on the first call. After that, currentFragment is set
     * and the fragment and title stay as first given. Arguments are attached only when pars is
     * non-null.
     */
    public void  setFragment(Fragment frg, Bundle pars, String title){
        if (currentFragment == null){
            FragmentManager fm = getSupportFragmentManager();
            if (pars != null ){
                frg.setArguments(pars);
            }
            fm.beginTransaction().replace(R.id.fl_content, frg).commit();

            currentFragment = frg;
            titleTextView.setText(title);
        }
    }
    /**
     * The null check makes this harmless before initView has run.
     */
    public void  setTitle( String title ){
        if ( titleTextView != null ){
            titleTextView.setText(title);
        }
    }
    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the activity.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }
    /**
     * Fetches the detail for orderId as the logged-in member. fillData runs only when the status
     * is 200 and success is true. A false success, a JSON error or a transport failure is only
     * logged, so the screen is not filled. An exception while building the request, such as a
     * missing logged-in member, is logged by the outer catch.
     */
    protected void loadOrderDetail(String orderId){
        try{
            JsonHttpResponseHandler res;
            res=new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200){
                        try {
                            // msg is read before success is checked, so a reply without msg goes
                            // to the JSON catch even when success is true.
                            String msg=response.getString("msg");
                            if(response.getBoolean("success")){
                                Log.i("获取订单详情：", response.toString());
                                // Parsing comes first so fillData reads the new mOrder and
                                // mOrderDetail.
                                processData(response);

                                BaseOrderActivity.this.fillData();
                            }else{
                                Log.i("获取订单详情失败，原因：", msg);
                            }
                        } catch (JSONException e) {
                            MyLog.error(getClass(), "获取订单详情异常："+e.getMessage());
                        }
                    }
                }

                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("获取订单详情.onFailure", String.valueOf(errorResponse));
                }
            };
            HttpHelper.loadOrderDetail("" + BaseApplication.getInstance().loginMember.getId(), orderId,this,res);
        }catch (Exception ex){
            MyLog.error(BaseOrderActivity.class,ex.getMessage());
        }
    }
    /**
     * Builds a new mOrderDetail from the data object. The order, products, orderAddress and
     * coupons entries are required, and a missing one throws JSONException, which callers log
     * before skipping their hook.
     */
    private void processData(JSONObject jsonObject) throws JSONException {
        mOrderDetail = new ClientOrderDetail();
        JSONObject jo = jsonObject.getJSONObject("data");

        mOrder = JSONHelper.parseObject(jo.getJSONObject("order"), Order.class);
        ArrayList<OrderProduct> products = OrderProduct.getListByJsonArray(jo
                .getJSONArray("products"));
        // The product list is stored on the order, and the same list is then handed to the detail.
        mOrder.setProducts(products);
        mOrderDetail.setOrder(mOrder);
        mOrderDetail.setProducts(mOrder.getProducts());
        OrderAddress orderAddress = JSONHelper.parseObject(
                jo.getJSONObject("orderAddress"), OrderAddress.class);
        mOrderDetail.setOrderAddress(orderAddress);

        // isNull is true for a missing key as well as a JSON null, so logistics stay unset in
        // either case.
        if ( !jo.isNull("expressLogisticsInquiry")){
            ExpressLogisticsInquiry expressLogisticsInquiry = JSONHelper.parseObject(jo.getJSONObject("expressLogisticsInquiry"),ExpressLogisticsInquiry.class);
            mOrderDetail.setExpressLogisticsInquiry(expressLogisticsInquiry);
        }

        JSONArray array = jo.getJSONArray("coupons");
        mOrderDetail.setCoupons(OrderCoupon.getListByJsonArray(array));
    }

    /**
     * 确认收货操作
     * @param orderId 订单Id
     */
    protected void confirmReceipted(long orderId){
        // On status 200 with success true, the reply is parsed like an order detail and
        // refreshView runs. A false success shows msg in a dialog, while JSON errors and transport
        // failures are only logged.
        try{
            JsonHttpResponseHandler res;
            res=new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200){
                        try {
                            String msg=response.getString("msg");
                            if(response.getBoolean("success")){
                                Log.i("确认收货：", response.toString());
                                processData(response);
                                BaseOrderActivity.this.refreshView();
                            }else{

                                new MyDialog(BaseOrderActivity.this).showSimpleDialog("确认收货失败，原因："+msg);
                            }
                        } catch (JSONException e) {
                            MyLog.error(getClass(), "确认收货异常："+e.getMessage());
                        }
                    }
                }

                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("确认收货.onFailure", String.valueOf(errorResponse));
                }
            };
            HttpHelper.confirmReceipted(""+ BaseApplication.getInstance().loginMember.getId(),""+orderId,this,res);
        }catch (Exception ex){
            MyLog.error(BaseOrderActivity.class, ex.getMessage());
        }
    }
    /**
     * 取消訂單操作
     * @param orderId
     */
    protected void cancelOrder(long orderId){
        // The id is copied into a final local so the anonymous listener can capture it.
        final long tmpOrderId=orderId;
        final MyDialog dialog = new MyDialog(this);
        // Nothing is sent until the user confirms in the dialog. The listener dismisses the dialog
        // first and then posts the cancellation.
        View.OnClickListener listener=new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    dialog.dismiss();
                    JsonHttpResponseHandler res;
                    res=new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            if (statusCode == 200){
                                try {
                                    String msg=response.getString("msg");
                                    // Handled like confirmReceipted: parse and refresh on success,
                                    // or show a dialog with msg otherwise.
                                    if(response.getBoolean("success")){
                                        Log.i("取消订单返回数据：", response.toString());
                                        processData(response);
                                        BaseOrderActivity.this.refreshView();
                                    }else{

                                        new MyDialog(BaseOrderActivity.this).showSimpleDialog("取消订单失败，原因："+msg);
                                    }
                                } catch (JSONException e) {
                                    MyLog.error(getClass(), "取消订单异常："+e.getMessage());
                                }
                            }
                        }

                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i("取消订单.onFailure", String.valueOf(errorResponse));
                        }
                    };
                    HttpHelper.cancelOrder(""+ BaseApplication.getInstance().loginMember.getId(),""+tmpOrderId,BaseOrderActivity.this,res);
                }catch (Exception ex){
                    MyLog.error(BaseOrderActivity.class,ex.getMessage());
                }
            }
        };
        dialog.showConfirmDialog("确定要取消该订单么？",listener);

    }
    /**
     * A null order does nothing. Otherwise the order is stored in mOrder and either refused with a
     * message when hasReturnProduct is false, or a reason picker is shown. Picking a reason opens
     * ReturnOrderActivity with the reason and the serialized order, then closes the picker.
     */
    protected void applyRefund(final Order order){
        if ( order != null){
            mOrder = order;

            if ( !mOrder.hasReturnProduct()){
                new MyDialog(this).showSimpleDialog("定制高度的商品不支持退货");
            }else{
                // Reasons come from the return_reasons string-array resource, in its order.
                String[] returnReasons = getResources().getStringArray(R.array.return_reasons);
                List<String> itemList= Arrays.asList(returnReasons);
                final WheelNormalDialog dialog = new WheelNormalDialog(this,"选择退货原因",itemList);
                dialog.onWheelClickListener(new WheelNormalDialog.OnWheelClickListener() {
                    @Override
                    public void onClick(String reason) {
                        Intent intent = new Intent(BaseOrderActivity.this, ReturnOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("returnReason", reason);
                        bundle.putSerializable("order", order);
                        intent.putExtras(bundle);
                        BaseOrderActivity.this.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        }
    }
    /**
     * Only the order id is passed, under "orderId".
     */
    protected void showReturnStatus(String orderId){
        Intent intent = new Intent(this, ReturnOrderStateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * 執行完取消訂單或者確認收貨后會調用此方法
     */
    protected void refreshView(){

    }
    /**
     * Runs after a detail load succeeds and processData has filled both fields. It is empty here,
     * so subclasses override it to show the data.
     */
    protected void fillData(){

    }
    /**
     * 付款操作
     */
    protected void payOrder(Order order) {
        // A null order does nothing. The pay type picks the channel: Alipay and WeChat call their
        // managers, bank quick pay opens a web page, and the two cash-on-delivery types only log.
        // A type matching none of these does nothing, and any exception shows a system-error
        // toast.
        if ( order !=null){
            try {
                mOrder = order;
                int payType=order.getPayType();
                if (payType == PayType.PayTypeAlipay.value()) {
                    Log.i("payOrder", "支付宝支付");
                    makeAlipay(order);
                } else if (payType== PayType.PayTypeWechat.value()) {
                    Log.i("payOrder", "微信支");
                    weixinSendPay(order);
                }
                if (payType== PayType.PayTypeBankQuick.value()) {
                    Log.i("payOrder", "银行卡快捷支付");
                    //再来快钱支付
                    payBankQuick(order);
                }
                if (payType== PayType.PayTypeCOBSwipeCard.value()) {
                    Log.i("payOrder", "货到付款（刷卡）");

                } else if (payType== PayType.PayTypeCOBCash.value()) {
                    // 貨到付款,現金
                    Log.i("payOrder", "货到付款（现金）");
                }
            }catch (Exception ex){
                ex.printStackTrace();
                 new Toastor(this).showCustomToast("支付失败，原因：系统错误");
            }


        }
    }
    /**
     * 点击评论
     */
    protected void evaluated(Order order) {
        // A null order is ignored. Otherwise the order is kept in mOrder and passed serialized
        // under "order" to the comment screen.
        if ( order !=null){
            mOrder = order;
            Intent intent = new Intent(this, CommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", order);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    private void payBankQuick(final Order order){
        if ( order !=null){
            mOrder = order;
            // The orderId query parameter carries out_trade_no, not the order's own id.
            String strPayUrl=AppConfig.SERVERURL+"/KuaiQian/send.aspx?orderId="+order.getOut_trade_no();
            Intent intent= new Intent(this,WebviewActivity.class);
            intent.putExtra("url",strPayUrl);
            intent.putExtra("title","快钱支付");
            startActivity(intent);
        }
    }

    private void weixinSendPay(final Order order){
        if ( order !=null){
            mOrder = order;
            WxPayManager wxPay = new WxPayManager(this);
            // Trade number, product name and total fee all come from the order just stored in
            // mOrder.
            wxPay.pay(mOrder.getOut_trade_no(),mOrder.getProductName(),order.getTotalFee());
        }

    }
    /**
     * 通过支付宝支付更新相应的数据
     */
    private void makeAlipay(Order order) {
        // The whole order is passed to an AlipayManager created with this activity.
        if ( order !=null){
            mOrder = order;
            AlipayManager alipayManager = new AlipayManager(this);
            alipayManager.pay(order);
        }
    }
}
