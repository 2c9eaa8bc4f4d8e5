/*
 * Drives the checkout screen. On creation it shows the selected cart total and resets the address
 * and coupon lists held by the application singleton. It then fires two asynchronous requests: one
 * loads the member's addresses and default address, which chains an express-fee lookup, and the
 * other loads coupons. Every change to the fee or coupon value goes through updateAllAmountView to
 * refresh the amount labels, and a coupon chosen elsewhere arrives through the event callback.
 * Submitting runs a chain of checks, builds an order from the cart, address, coupon and pay type,
 * and posts it. An accepted order removes the ordered products from the cart and starts the
 * payment route; mOrder and orderSending stop a second post.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.alipay.AlipayManager;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.MemberAddress;
import com.soltanor.lianlianpai.model.MemberCoupon;
import com.soltanor.lianlianpai.model.Order;
import com.soltanor.lianlianpai.model.OrderSubmitRequest;
import com.soltanor.lianlianpai.model.PayType;
import com.soltanor.lianlianpai.model.ShoppingCart;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.wxpay.WxPayManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementActivity  extends BaseSecondActivity implements View.OnClickListener{

	private TextView change_receive,buyer, mobile, address, receive_goods_time,product_total_amount,express_fee_amount,order_amount,coupon_amount;
	private Button submit_order;

    private View ll_express_fee,ll_select_coupon,ll_used_coupon;
	/**
	 * Checkbox ids of the four pay options. setPaySelectedPayType walks this array to leave
	 * exactly one checked, and initView makes each one a click target as well as its row.
	 */
	private int[] pay_selected_ids = {R.id.bank_pay_selected, R.id.weixin_pay_selected,
			R.id.ali_pay_selected, R.id.manual_pay_selected};

    /**
     * Cart total of the selected items, read once in initData. The express fee and coupon value
     * start at 0 and are filled in later by the fee response and the coupon event.
     */
    private double product_total_amount_value;
    private double express_fee_value;
    private double coupon_amount_value;
    private double order_amount_value;

    /**
     * These hold the very list objects owned by the application singleton, so clearing or filling
     * them here changes the singleton's lists too; initCouponView reads the singleton's list
     * directly for that reason.
     */
    private ArrayList<MemberAddress> memberAddressList;
    private ArrayList<MemberCoupon> memberCouponList;

    /**
     * Set only after the server accepts an order. While non-null, or while the order request is
     * on its way, further submits show a dialog instead of posting a second order.
     */
    private Order mOrder = null;
    /**
     * True from just before the commit request is posted until its onFinish runs, so a second tap
     * while the request is in flight gets the "already submitted" dialog.
     */
    private boolean orderSending = false;
	/**
	 * Stays PayTypeNone until a pay option is tapped; submitOrder will not send anything while it
	 * is PayTypeNone.
	 */
	private PayType payType = PayType.PayTypeNone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run after this call, because its findViewById lookups need the layout
		// passed here.
		super.onCreate(savedInstanceState, R.layout.statement_layout);

        initView();
		setTitle("结算");

		// Must follow initView, since it writes into the TextViews that initView looks up.
		initData();
    }

	private void initData(){
        memberAddressList = BaseApplication.getInstance().memberAddressList;
        memberCouponList = BaseApplication.getInstance().memberCouponList;
        // Cleared before the requests refill them, so entries from an earlier visit are not
        // appended a second time.
        memberAddressList.clear();
        memberCouponList.clear();

        buyer.setText("");
        mobile.setText("");
        address.setText(getResources().getString(R.string.no_address_hint));
        receive_goods_time.setText("");

        product_total_amount.setText("¥0.00");
        express_fee_amount.setText("¥0.00");
        order_amount.setText("¥0.00");

        // Shown at once with a zero fee and no coupon. Example: two selected items of 10.00 each
        // show 20.00 until the fee response arrives.
        product_total_amount_value = BaseApplication.getInstance().shoppingCart.getTotalSelAmount();
        updateAllAmountView();

        // Both requests are asynchronous and independent, so their responses can arrive in either
        // order; each one updates only its own part of the screen.
        getAddressesAndDefault();
        getMemberCouponsAmount();
    }

    private void initView() {

		buyer = (TextView) findViewById(R.id.buyer);
		mobile = (TextView) findViewById(R.id.mobile);
		address = (TextView) findViewById(R.id.address);
		receive_goods_time = (TextView) findViewById(R.id.receive_goods_time);
		change_receive = (TextView) findViewById(R.id.change_receive);

        product_total_amount = (TextView) findViewById(R.id.product_total_amount);
        ll_express_fee = findViewById(R.id.ll_express_fee);

        ll_select_coupon = findViewById(R.id.ll_select_coupon);
        ll_used_coupon = findViewById(R.id.ll_used_coupon);

		order_amount = (TextView) findViewById(R.id.order_amount);
		express_fee_amount = (TextView) findViewById(R.id.express_fee_amount);
        coupon_amount = (TextView) findViewById(R.id.coupon_amount);

		submit_order = (Button) findViewById(R.id.submit_order);

        // The used-coupon row stays hidden until a coupon event arrives.
        ll_used_coupon.setVisibility(View.GONE);

		submit_order.setOnClickListener(this);
        change_receive.setOnClickListener(this);

        ll_select_coupon.setOnClickListener(this);

		findViewById(R.id.ll_bank_pay).setOnClickListener(this);
		findViewById(R.id.ll_ali_pay).setOnClickListener(this);
		findViewById(R.id.ll_weixin_pay).setOnClickListener(this);
		findViewById(R.id.ll_manual_pay).setOnClickListener(this);
		for (int id : pay_selected_ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

    private void fillData(ArrayList<MemberCoupon> couponList) {

	}

    /**
     * Does nothing when not logged in. On success every dataList entry is appended to the shared
     * address list. When data names a default, its Id selects the matching address and starts the
     * express-fee request. initReceiveView runs even when no address matches.
     */
    private void getAddressesAndDefault(){
        if (BaseApplication.getInstance().isLogined()) {
            try {
                JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        // Only status 200 is processed; any other success status is ignored
                        // without a message.
                        if (statusCode == 200) {
                            try {
                                Log.i("查询送货地址：", response.toString());
                                String  msg = response.getString("msg");
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    JSONArray ja = response.getJSONArray("dataList");
                                    MemberAddress memberAddress;
                                    for(int i = 0; i < ja.length(); i++){
                                        memberAddress = JSONHelper.parseObject(ja.getJSONObject(i), MemberAddress.class);
                                        memberAddressList.add(memberAddress);
                                    }

                                    // isNull covers both a missing key and JSON null. Without it
                                    // getJSONObject would throw, and the catch below would skip
                                    // initReceiveView.
                                    if (!response.isNull("data")) {
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        long selected_address_id = jsonObject.getLong("Id");

                                        // Ids are compared as longs; the first match wins, and
                                        // break stops a second fee request.
                                        for(MemberAddress tmpAddress:memberAddressList) {
                                            if (tmpAddress.getId() == selected_address_id){
                                                selectedMemberAddress = tmpAddress;
                                                getCalculateExpressFee();
                                                break;
                                            }
                                        }
                                    }
                                    // With no match, selectedMemberAddress stays null, so this
                                    // blanks the fields and replaces the no-address hint set in
                                    // initData.
                                    initReceiveView();
                                } else {
                                    Log.i("查询送货地址，原因：", msg);
                                }
                            } catch (Exception ex) {
                                MyLog.error(StatementActivity.class, "查询送货地址异常：" + ex.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("getAddressesAndDefault.onFailure", String.valueOf(errorResponse));
                    }
                };
                // The member id is sent as a string, and the response goes to the handler above.
                HttpHelper.getAddressesAndDefault("" + BaseApplication.getInstance().loginMember.getId(), this, res);
            } catch (Exception ex) {
                MyLog.error(StatementActivity.class, ex.getMessage());
            }
        }
    }


    /**
     * Needs both a login and a selected address. Sends the cart's total order weight and the
     * address's full region code. On success the fee from the server replaces express_fee_value
     * and all amounts are redrawn. A rejection shows the server's message as a toast and keeps the
     * previous fee.
     */
    private void getCalculateExpressFee(){
        if (BaseApplication.getInstance().isLogined() && selectedMemberAddress != null) {
            try {
                JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        if (statusCode == 200) {
                            try {
                                Log.i("查询快递费：", response.toString());
                                String  msg = response.getString("msg");
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    // data is read as a plain number; for example, 12.5 becomes
                                    // the fee and goes into the cart's total calculation on the
                                    // next line.
                                    express_fee_value = response.getDouble("data");
                                    updateAllAmountView();
                                } else {
                                    Log.i("查询快递费失败，原因：", msg);
                                    new Toastor(StatementActivity.this).showCustomToast(msg);
                                }
                            } catch (Exception ex) {
                                MyLog.error(StatementActivity.class, "查询快递费异常：" + ex.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("getAddressesAndDefault.onFailure", String.valueOf(errorResponse));
                    }
                };

                String totalWeightString = "" + BaseApplication.getInstance().shoppingCart.getPayOrderTotalWeight();
                String regionFullCode = selectedMemberAddress.getFullCode();
                HttpHelper.getCalculateExpressFee(totalWeightString, regionFullCode, this, res);
            } catch (Exception ex) {
                MyLog.error(StatementActivity.class, ex.getMessage());
            }
        }
    }

    /**
     * Every label is formatted by formatPrice with both flags true. The order total comes from the
     * cart, which is given the current fee and coupon value, and not from
     * product_total_amount_value.
     */
    private void updateAllAmountView(){
        product_total_amount.setText(CommonUtil.formatPrice(product_total_amount_value, true, true));
        coupon_amount.setText(CommonUtil.formatPrice(coupon_amount_value, true, true));
        express_fee_amount.setText(CommonUtil.formatPrice(express_fee_value, true, true));
        order_amount.setText(CommonUtil.formatPrice(BaseApplication.getInstance().shoppingCart.getTotalSelAmount(express_fee_value, coupon_amount_value), true, true));
    }

    /**
     * Called once the address response is parsed; all four fields come from the same selected
     * address, or all are blanked.
     */
    protected void initReceiveView() {
        if (selectedMemberAddress != null) {
            buyer.setText(selectedMemberAddress.getRecipient());
            mobile.setText(selectedMemberAddress.getPhone());
            address.setText(selectedMemberAddress.getAddressLine());
            receive_goods_time.setText(selectedMemberAddress.getDeliveryTerm());
        }else{
            buyer.setText("");
            mobile.setText("");
            address.setText("");
            receive_goods_time.setText("");
        }
    }

    /**
     * Does nothing when not logged in. Sends the member id and the selected products' amount,
     * which formatPrice builds with a single false flag. On success the shared coupon list is
     * refilled from dataList, and initCouponView shows or hides the coupon selector.
     */
    private void getMemberCouponsAmount(){
        if (BaseApplication.getInstance().isLogined()) {
            try {
                JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        if (statusCode == 200) {
                            try {
                                Log.i("优惠券/现金券：", response.toString());
                                String  msg = response.getString("msg");
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    // Cleared here as well as in initData, so a repeated response
                                    // replaces the list instead of adding to it.
                                    memberCouponList.clear();
                                    JSONArray ja = response.getJSONArray("dataList");
                                    MemberCoupon memberCoupon;
                                    for(int i = 0; i < ja.length(); i++){
                                        memberCoupon = JSONHelper.parseObject(ja.getJSONObject(i), MemberCoupon.class);
                                        memberCouponList.add(memberCoupon);
                                    }
                                    initCouponView();
                                } else {
                                    Log.i("优惠券/现金券，原因：", msg);
                                }
                            } catch (Exception ex) {
                                MyLog.error(StatementActivity.class, "优惠券/现金券异常：" + ex.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("getAddressesAndDefault.onFailure", String.valueOf(errorResponse));
                    }
                };

                // The amount comes straight from the cart, not from product_total_amount_value.
                String productsAmount = CommonUtil.formatPrice(BaseApplication.getInstance().shoppingCart.getTotalSelAmount(), false);
                HttpHelper.getMemberCouponsAmount("" + BaseApplication.getInstance().loginMember.getId(), productsAmount, this, res);
            } catch (Exception ex) {
                MyLog.error(StatementActivity.class, ex.getMessage());
            }
        }
    }

	protected void initCouponView() {
        // This is the same list object that memberCouponList refers to, so it reflects the
        // response just parsed. An empty list hides the whole selector row.
        if (BaseApplication.getInstance().memberCouponList.size() > 0){
            ll_select_coupon.setVisibility(View.VISIBLE);
        }else{
            ll_select_coupon.setVisibility(View.GONE);
        }
	}

    /**
     * Null until the address response names a default that exists in dataList. submitOrder rejects
     * a null address or an id that is not positive.
     */
    private MemberAddress selectedMemberAddress = null;
    /**
     * Holds at most one coupon, because each coupon event clears the list before adding. It is
     * sent with the order and lowers the order total.
     */
    private ArrayList<MemberCoupon> selectedCouponList = new ArrayList<>();

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
            case R.id.ll_select_coupon: {
                    startActivity(new Intent(this, SelectCouponActivity.class));
            }
            break;

			case R.id.ll_bank_pay:
			case R.id.bank_pay_selected:
				setPaySelectedPayType(R.id.bank_pay_selected);
				break;
			case R.id.ll_weixin_pay:
			case R.id.weixin_pay_selected:
				setPaySelectedPayType(R.id.weixin_pay_selected);
				break;
			case R.id.ll_ali_pay:
			case R.id.ali_pay_selected:
				setPaySelectedPayType(R.id.ali_pay_selected);
				break;
			case R.id.ll_manual_pay:
			case R.id.manual_pay_selected:
				setPaySelectedPayType(R.id.manual_pay_selected);
				break;
			case R.id.submit_order:

				submitOrder();

				break;
			// The address screen receives refreshData=false in its extras.
			case R.id.change_receive: {
                Intent intent = new Intent(this, AddressManageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("refreshData", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
				break;
			default:
				break;
		}
	}

	/**
	 * Checks run in order: already submitted, empty selection, login, saved address, pay type.
	 * Each failure shows a dialog and sends nothing.
	 */
	private void submitOrder() {

        // Tested before any other check, so even a fully valid cart is blocked once an order
        // exists or is being sent.
        if (mOrder != null || orderSending) {
            MyDialog myDialog = new MyDialog(this);
            myDialog.showSimpleDialog("订单已经提交。");
        } else{

		    ShoppingCart shoppingCart = BaseApplication.getInstance().shoppingCart;
            if (shoppingCart.getPayOrderProducts().size() == 0){
                MyDialog myDialog = new MyDialog(this);
                myDialog.showSimpleDialog("购物车中没有选中产品");
            }else if (!BaseApplication.getInstance().isLogined()) {
                MyDialog myDialog = new MyDialog(this);
                myDialog.showSimpleDialog("请先登录帘帘拍");
            }else{
                // An id of 0 or below counts as no address, just like null. This check and the
                // pay-type check return early.
                if (selectedMemberAddress == null || selectedMemberAddress.getId() <= 0) {
                    MyDialog myDialog = new MyDialog(this);
                    myDialog.showSimpleDialog("请输入正确的收货地址");
                    return;
                }

                if (payType == PayType.PayTypeNone) {
                    MyDialog myDialog = new MyDialog(this);
                    myDialog.showSimpleDialog("请选择支付方式");
                    return;
                }

                sendPayRequest();
            }
        }
	}

    /**
     * Call this only after submitOrder's checks, because it reads selectedMemberAddress and
     * loginMember directly. It copies the cart's products and count, the coupon, the address id,
     * the pay type, the client IP and the member token into one request.
     */
    private void sendPayRequest() {
        ShoppingCart shoppingCart = BaseApplication.getInstance().shoppingCart;

        OrderSubmitRequest orderRequest = new OrderSubmitRequest();

        orderRequest.setPayOrderProducts(shoppingCart.getPayOrderProducts());
        orderRequest.setSelectedCoupons(selectedCouponList);
        orderRequest.setSelectedMemberAddressId(selectedMemberAddress.getId());

        orderRequest.setMemberId(BaseApplication.getInstance().loginMember.getId());
        orderRequest.setTotalQuantity(shoppingCart.getTotalSelCount());    //总数量
        // Total = selected amount − coupons + fee. Example: 100.00 − 20.00 + 10.00 = 90.00.
        orderRequest.setTotalAmount(shoppingCart.getTotalSelAmount()
                - MemberCoupon.calculateAmount(selectedCouponList)
                + express_fee_value);   //总价格
        orderRequest.setPayType(payType.value());
        orderRequest.setIsNeedInvoice(false);
        orderRequest.setClientIp(CommonUtil.getLocalIpAddress());
        orderRequest.setToken(BaseApplication.getInstance().loginMember.getToken());

        // The request is turned into JSON here and posted as a string.
        commitOrder(orderRequest.toJsonString());
    }

    /**
     * orderSending is set before the post and cleared in onFinish, which the handler runs after
     * success or failure. On acceptance mOrder is kept, which blocks later submits. A rejection
     * shows the server's reason and leaves mOrder null, so the user can submit again.
     */
    private void commitOrder(final String orderRequest) {
        try{
            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    if (statusCode == 200) {
                        try {
                            String msg = response.getString("msg");
                            boolean success = response.getBoolean("success");
                            if (success) {
                                Log.i("获取订单信息：", response.toString());
                                // parseObject's result is checked below; only a non-null order
                                // clears the cart and starts payment.
                                mOrder = JSONHelper.parseObject(response.getJSONObject("data"), Order.class);

                                if (mOrder != null) {
                                    // Runs as soon as the server accepts the order, before any
                                    // payment step begins.
                                    BaseApplication.getInstance().shoppingCart.removeOrderProducts();
                                    if (mOrder.getPayType() == PayType.PayTypeBankQuick.value()) {
                                    } else if (mOrder.getPayType() == PayType.PayTypeWechat.value()) {

                                    } else if (mOrder.getPayType() == PayType.PayTypeAlipay.value()) {

                                    }
                                    payForOrder();
                                }

                            }else{
                                MyDialog myDialog = new MyDialog(StatementActivity.this);
                                myDialog.showSimpleDialog("提交订单失败，原因" + msg);
                                Log.i("提交订单失败，原因：", msg);
                            }

                        }catch (JSONException ex){
                            MyLog.error(ProductDoubleActivity.class, "提交订单异常：" + ex.getMessage());
                        }


                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("提交订单.onFailure", String.valueOf(errorResponse));
                }

                @Override
                public void onFinish() {
                    orderSending = false;
                }
            };
            // Set before the post so the guard in submitOrder holds for the whole time the request
            // is in flight.
            orderSending = true;
            HttpHelper.commitOrder(orderRequest, this, res);
        }catch (Exception ex){
            MyLog.error(LoginActivity.class, ex.getMessage());
        }
    }

    /**
     * Chooses the route from the pay type in the returned order, not from the local payType, so
     * the server's value decides. The three cash-on-delivery kinds only show a confirmation
     * dialog, and any other value does nothing.
     */
    private void payForOrder() {
        if (mOrder.getPayType() == PayType.PayTypeAlipay.value()){
            makeAlipay();
        }else if (mOrder.getPayType() == PayType.PayTypeWechat.value()) {
            weixinSendPay();
        }else if (mOrder.getPayType() == PayType.PayTypeBankQuick.value()) {
            payBankQuick();
        }else if (mOrder.getPayType() == PayType.PayTypeCOB.value()){
            MyDialog myDialog = new MyDialog(StatementActivity.this);
            myDialog.showSimpleDialog("您的订单已经提交成功，请等待收货。");
        }else if (mOrder.getPayType() == PayType.PayTypeCOBSwipeCard.value()){
            MyDialog myDialog = new MyDialog(StatementActivity.this);
            myDialog.showSimpleDialog("您的订单已经提交成功，请等待收货。");
        }else if (mOrder.getPayType() == PayType.PayTypeCOBCash.value()){
            MyDialog myDialog = new MyDialog(StatementActivity.this);
            myDialog.showSimpleDialog("您的订单已经提交成功，请等待收货。");
        }
    }

    private void makeAlipay() {
        AlipayManager alipayManager = new AlipayManager(this);
        alipayManager.pay(mOrder);
    }

    private void weixinSendPay() {
        WxPayManager wxPay = new WxPayManager(StatementActivity.this);
        // WeChat payment takes the order's trade number, product name and total fee, not the
        // locally computed total.
        wxPay.pay(mOrder.getOut_trade_no(), mOrder.getProductName(), mOrder.getTotalFee());
    }

    private void payBankQuick() {
        // The bank quick-pay page is loaded from the configured server URL, with the order's trade
        // number as the orderId query value.
        String strPayUrl = AppConfig.SERVERURL + "/KuaiQian/send.aspx?orderId="+mOrder.getOut_trade_no();
        Intent intent = new Intent(StatementActivity.this, WebviewActivity.class);
        intent.putExtra("url", strPayUrl);
        intent.putExtra("title", "快钱支付");
        startActivity(intent);
    }

	/**
	 * Resets payType, then checks only the matching box and unchecks the other three. payType ends
	 * as the chosen option, or PayTypeNone if the id is not in the array. Example: tapping
	 * ll_ali_pay passes ali_pay_selected, which checks that box and sets PayTypeAlipay; manual pay
	 * maps to PayTypeCOB.
	 */
	private void setPaySelectedPayType(int selectedResId) {
		payType = PayType.PayTypeNone;
		for (int tmpResId : pay_selected_ids) {
			if (tmpResId == selectedResId) {
				((CheckBox) findViewById(tmpResId)).setChecked(true);
                switch(selectedResId) {
                    case R.id.bank_pay_selected:
                        payType = PayType.PayTypeBankQuick;
                        break;
                    case R.id.weixin_pay_selected:
                        payType = PayType.PayTypeWechat;
                        break;
                    case R.id.ali_pay_selected:
                        payType = PayType.PayTypeAlipay;
                        break;
                    case R.id.manual_pay_selected:
                        payType = PayType.PayTypeCOB;
                        break;
                }
			} else {
				((CheckBox) findViewById(tmpResId)).setChecked(false);
			}
		}
	}

    //监听到事件就会执行这个方法
    public void onEventMainThread(Events.UseCouponEvent event) {
        // Replaces any earlier coupon with the one in the event, shows the used-coupon row and
        // redraws the amounts. A null event only hides the row, leaving selectedCouponList and
        // coupon_amount_value as they were.
        if (event != null){
            MemberCoupon coupon = event.getCoupon();
            ll_used_coupon.setVisibility(View.VISIBLE);
            selectedCouponList.clear();
            selectedCouponList.add(coupon);

            // The label reads the name and suffix followed by a fixed count of one, matching the
            // single-coupon list.
            String couponDesc = String.format("%s(%s) (1)张", coupon.getName(), coupon.getSuffixName());
            ((TextView) findViewById(R.id.coupon_name)).setText(couponDesc);
            coupon_amount_value = coupon.getAmount();
            updateAllAmountView();
        }else{
            ll_used_coupon.setVisibility(View.GONE);
        }
    }
}
