/*
 * Shows the signed-in member's orders for one status group, loads them from the server and lets
 * each row act on its order. onCreate maps the filter_order_status extra to a title, an
 * empty-state text and the orderType sent with the request, then initData starts the first load.
 * The JSON reply is parsed into mOrderList, which the activity and its adapter share by reference,
 * and setOrderData chooses between the empty-state view and the list. Row buttons use the activity
 * as click listener and carry their ViewHolder as tag, so onClick recovers the bound Order and
 * calls the inherited order actions.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseOrderActivity;
import com.soltanor.lianlianpai.adapter.LLPBaseAdapter;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.Order;
import com.soltanor.lianlianpai.model.OrderClientReturnStatus;
import com.soltanor.lianlianpai.model.OrderClientStatus;
import com.soltanor.lianlianpai.model.OrderProduct;
import com.soltanor.lianlianpai.model.OrderServerStatus;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: OrderListActivity 
 * @Description: 订单列表
 * 
 */
public class OrderListActivity extends BaseOrderActivity implements View.OnClickListener{
	
	/**
	 * Holds the orders of the latest successful reply; the adapter keeps this same list object, so
	 * clearing or refilling it changes what the adapter reports.
	 */
	private ArrayList<Order> mOrderList;
	private ListView mListView;
	private View loadFailView;
	/**
	 * Empty-state view, shown in place of the list when a reply contains no orders.
	 */
	private View faush_layout;
	
	private OrderListAdapter mAdapter;
	
	/**
	 * Value of the filter_order_status extra; pre_pay, pre_receive and all are the recognised
	 * values.
	 */
	private String filterOrderStatus;

	private boolean isDetailBack;

	
	
	/**
	 * 1: 待支付-pre_pay
	   2: 待发货-pre_receive
	   3: 所有-all
	 */
	private int orderType;
	/**
	 * Screen title chosen from the filter; stays null when the filter value is none of the three
	 * recognised ones.
	 */
	private String title;
	
	
    @Override  
    public void onCreate(Bundle savedInstanceState){  
		try {
			
			super.onCreate(savedInstanceState,R.layout.order_list_layout);
					
				
				// If the intent has no extras or no filter_order_status key, this line or the
				// equals call below throws, the catch at the end logs it and no request is sent.
				filterOrderStatus = getIntent().getExtras().getString("filter_order_status");
				
				// Defaults to the all-orders text; with an unknown filter the title stays null,
				// orderType stays 0 and this default is kept. Example: all gives orderType 3 and
				// the account_order_relation text.
				int tipResId = R.string.account_order_all;
				if (filterOrderStatus.equals("pre_pay")) {
					title = "待支付订单";
					orderType = 1;
					tipResId = R.string.account_order_pre_pay;
				}else if(filterOrderStatus.equals("pre_receive")){
					title = "待发货订单";
					orderType = 2;
					tipResId = R.string.account_order_pre_receive;
				}else if(filterOrderStatus.equals("all")){
					title = "所有订单";
					orderType = 3;
					tipResId = R.string.account_order_relation;
				}
				
				setTitle(title);
				mListView = (ListView) this.findViewById(R.id.listView);
				TextView nodata_tips = (TextView) this.findViewById(R.id.nodata_tips);
				// Fills the no-order message template with the filter's label, e.g. the pre_pay
				// label on the pending-payment screen.
				nodata_tips.setText(getString(R.string.no_order_tips_formal, getString(tipResId)));
				
				loadFailView = this.findViewById(R.id.loadFailView);
				faush_layout = this.findViewById(R.id.faush_layout);
				
				// initData creates mOrderList before the first request. onSuccess clears and
				// refills that list, so it must exist first.
				initData();
			
			
		} catch (Exception e) {
			Log.e("OrderListActivity创建异常:",e.getMessage());
		}
		
    }
    
	/**
	 * Reloads from the server; also reached through onEventMainThread when a refresh event
	 * arrives.
	 */
	@Override
	protected void refreshView() {
		loadMemberOrders();
	};
	
	
    
    /**
     * Requests the member's orders for orderType and rebuilds the list from the reply. The request
     * is asynchronous, so mOrderList changes later, inside the handler. Any exception while
     * building the request, such as a null loginMember, is logged by the catch below.
     */
    private void loadMemberOrders(){
    	try {
    		
            JsonHttpResponseHandler res = new JsonHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    super.onSuccess(statusCode, headers, response);
                    // Only HTTP 200 is processed; other success codes leave the list untouched.
                    if(statusCode==200){
                        try {
                            // msg is read before success is checked, so a reply without a msg key
                            // throws JSONException here and nothing is updated even when success
                            // is true.
                            String msg = response.getString("msg");
                            if(response.getBoolean("success")){
                            	Log.i("获取订单信息：",response.toString());
                            	JSONArray ja =  response.getJSONArray("dataList");
                            	// Cleared before parsing: if a later element fails to parse, the
                            	// list stays partly filled and setOrderData is not reached.
                            	mOrderList.clear();
                            	for(int i =0 ; i< ja.length() ; i++){
                            		// Each dataList element carries an order object and a products
                            		// array; the products are attached to the parsed Order before
                            		// it is added.
                            		JSONObject orderObj = ja.getJSONObject(i); 
                            		Order order = JSONHelper.parseObject(orderObj.getJSONObject("order"),Order.class);
                            		ArrayList<OrderProduct> products = new ArrayList<OrderProduct>();
                            		JSONArray orderProductArray = orderObj.getJSONArray("products");
                            		for(int j =0 ; j < orderProductArray.length();j++){
                            			OrderProduct  product = JSONHelper.parseObject(orderProductArray.getJSONObject(j),OrderProduct.class);
                            			products.add(product);
                            		}
                            		order.setProducts(products);
                            		mOrderList.add(order);
                            	}
                            	// Only a successful reply gets here; a false success flag leaves
                            	// the current screen as it is.
                            	setOrderData();
                            }else{
                            	Log.i("获取活动信息失败，原因：",msg);
                            }
                        } catch (JSONException e) {
            				MyLog.error(ProductDoubleActivity.class,"获取活动信息异常："+e.getMessage());
            			}
                    }
                }

                // Network or server errors are only logged; the current list and views stay as
                // they were.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("获取活动信息.onFailure", String.valueOf(errorResponse));
                }

            };

            // Member id and orderType are sent as strings, e.g. orderType 1 becomes "1" for the
            // pending-payment filter.
            HttpHelper.loadMemberOrders(BaseApplication.getInstance().loginMember.getId()+"", orderType+"", this, res);
		
		} catch (Exception e) {
			MyLog.error(LoginActivity.class,e.getMessage());
		}
    }

    /**
     * Swaps between the empty-state view and the list. A new adapter is built on every non-empty
     * reply, around the same mOrderList object.
     */
    private void setOrderData(){
    	if(mOrderList.size()==0){
    		faush_layout.setVisibility(View.VISIBLE);
    		mListView.setVisibility(View.GONE);
    	}else{
    		faush_layout.setVisibility(View.GONE);
    		mListView.setVisibility(View.VISIBLE);
    		mAdapter = new OrderListAdapter(this,mOrderList);
    		mListView.setAdapter(mAdapter);
    		mAdapter.notifyDataSetChanged();
    	}
    }
    

    private void initData(){
    	mOrderList = new ArrayList<Order>();
    	loadMemberOrders();
    }
    
    
	
    /**
     * Views of one recycled row plus the Order currently bound to it; it is set as tag on the row,
     * its buttons and its product area so a click can find the order.
     */
    private class ViewHolder {
    	
    	TextView order_datetime;//订单时间文本
		TextView order_status;//订单状态
		TextView order_sn;//订单号
		
		LinearLayout product_info_container;//产品信息
		SimpleDraweeView product_image;
		
		TextView order_total_count_money;//共计多少件
		
		Button pay_order_btn;//支付按钮
		Button cancel_order_btn;//取消订单
		Button comment_order_btn;//评论
		Button order_logistics_btn;//物流信息
		Button submit_receive_order_btn;//确认收货
		Button return_state_btn;//申请退货中
		Button return_product_btn;//退货
		/**
		 * Rebound in every getView call, so a recycled row's buttons point to the order now shown.
		 */
		public Order order;
	}
    
    /**
     * Adapter over the shared order list; rows are recycled through ViewHolder and the row clicks
     * are wired to the activity, not to this class.
     */
    private class OrderListAdapter extends LLPBaseAdapter implements View.OnClickListener{
        
        private LayoutInflater inflater;
        private ArrayList<Order> orderList = null;
        private String money_format;
        
        public OrderListAdapter(Context context,ArrayList<Order> orders) {
			inflater = LayoutInflater.from(context);
			money_format = context.getString(R.string.format_money);
			orderList = orders;
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holderView = null;
			Order tmpOrder = null;
			
			// First use of a row view: inflate it, look up its views once, hide every button and
			// wire the buttons to the activity with the holder as tag. Reused rows skip all this
			// and take the holder from the tag.
			if (convertView == null) {
				holderView = new ViewHolder();

				convertView = inflater.inflate(R.layout.order_list_item, null);
				
				holderView.order_datetime = (TextView) convertView.findViewById(R.id.order_datetime);
				holderView.order_status = (TextView) convertView.findViewById(R.id.order_status);
				holderView.order_sn  = (TextView) convertView.findViewById(R.id.order_sn);

				holderView.product_info_container  = (LinearLayout) convertView.findViewById(R.id.product_info_container);
				holderView.order_total_count_money  = (TextView) convertView.findViewById(R.id.order_total_count_money);

				holderView.pay_order_btn  = (Button) convertView.findViewById(R.id.pay_order_btn);
				holderView.cancel_order_btn  = (Button) convertView.findViewById(R.id.cancel_order_btn);
				holderView.comment_order_btn  = (Button) convertView.findViewById(R.id.comment_order_btn);
				holderView.return_product_btn  = (Button) convertView.findViewById(R.id.return_product_btn);
				holderView.order_logistics_btn  = (Button) convertView.findViewById(R.id.order_logistics_btn);
				holderView.submit_receive_order_btn  = (Button) convertView.findViewById(R.id.submit_receive_order_btn);
				holderView.return_state_btn  = (Button) convertView.findViewById(R.id.return_state_btn);

				holderView.pay_order_btn.setVisibility(View.GONE);
				holderView.cancel_order_btn.setVisibility(View.GONE);
				holderView.comment_order_btn.setVisibility(View.GONE);
				holderView.return_product_btn.setVisibility(View.GONE);
				holderView.order_logistics_btn.setVisibility(View.GONE);
				holderView.submit_receive_order_btn.setVisibility(View.GONE);
				holderView.return_state_btn.setVisibility(View.GONE);
				
				holderView.pay_order_btn.setOnClickListener(OrderListActivity.this);
				holderView.cancel_order_btn.setOnClickListener(OrderListActivity.this);
				holderView.comment_order_btn.setOnClickListener(OrderListActivity.this);
				holderView.return_product_btn.setOnClickListener(OrderListActivity.this);
				holderView.order_logistics_btn.setOnClickListener(OrderListActivity.this);
				holderView.submit_receive_order_btn.setOnClickListener(OrderListActivity.this);
				holderView.return_state_btn.setOnClickListener(OrderListActivity.this);
				// The product area gets the holder as tag here, but its click listener is set
				// later, in showOrderProductView, and only when the order's product list is not
				// null.
				holderView.product_info_container.setTag(holderView);

				holderView.pay_order_btn.setTag(holderView);
				holderView.cancel_order_btn.setTag(holderView);
				holderView.comment_order_btn.setTag(holderView);
				holderView.return_product_btn.setTag(holderView);
				holderView.order_logistics_btn.setTag(holderView);
				holderView.submit_receive_order_btn.setTag(holderView);
				holderView.return_state_btn.setTag(holderView);
				
				convertView.setTag(holderView);
			} else {
				holderView = (ViewHolder) convertView.getTag();
			}
			// Binding runs for new and recycled rows alike, overwriting what the previous order
			// set.
			tmpOrder = (Order) getItem(position);
			
			holderView.order = tmpOrder;
			holderView.order_datetime.setText(tmpOrder.getOrderTime());
			holderView.order_status.setText(tmpOrder.getClientStatusText());
			holderView.order_sn.setText(tmpOrder.getOut_trade_no());
			

			// Shows the item count and formatted total, e.g. 3 products give 共3件 followed by the
			// total from CommonUtil.formatPrice.
			String countAndMoney = String.format("共%d件，合计 %s", tmpOrder.getProductNum(),CommonUtil.formatPrice(tmpOrder.getTotalFee(), true,true));
			holderView.order_total_count_money.setText(countAndMoney);
			
			showOrderProductView(tmpOrder.getProducts(),holderView.product_info_container);
			// Button visibility is recomputed last, from the order's statuses.
			setButtonsVisible(holderView,tmpOrder);
			return convertView;
		}

		@Override
		public void onClick(View view) {

		}
		
	}
    
	/**
	 * Goes to the home screen's member centre when isDetailBack is set, otherwise just closes this
	 * screen.
	 */
	private void goBackPreActivity() {
		
		if(isDetailBack){
			goHomeViewAndMyCenter();
		}else{
			finish();
		}
	}
	
	
	/**
	 * 订单操作按钮显示
	 * @param holderView
	 * @param order
	 */
	private void setButtonsVisible(ViewHolder holderView,Order order) {
		// Every button is hidden first because a recycled row may still show the previous order's
		// buttons; the branches below then reveal the allowed ones. Cancelled, rolled-back and
		// revoked orders match branches with no body and keep all buttons hidden.
		holderView.return_product_btn.setVisibility(View.GONE);
		holderView.order_logistics_btn.setVisibility(View.GONE);
		holderView.cancel_order_btn.setVisibility(View.GONE);
		holderView.pay_order_btn.setVisibility(View.GONE);
		holderView.comment_order_btn.setVisibility(View.GONE);
		holderView.submit_receive_order_btn.setVisibility(View.GONE);
		holderView.return_state_btn.setVisibility(View.GONE);
		
		// Statuses are compared with enum ordinal(), so the server's integer codes must match the
		// declaration order of these enums; reordering a constant changes which buttons appear.
		// Waiting for payment shows cancel and pay.
		if(order.getClientStatus() == OrderClientStatus.OrderClientStatusWaitPayment.ordinal()){
			holderView.cancel_order_btn.setVisibility(View.VISIBLE);
			holderView.pay_order_btn.setVisibility(View.VISIBLE);
		}else if(
				(order.getServerStatus() == OrderServerStatus.OrderServerStatusWaitOutbound.ordinal() ||
				order.getServerStatus() == OrderServerStatus.OrderServerStatusWaitConfirm.ordinal()) && 
				order.getClientStatus() == OrderClientStatus.OrderClientStatusWaitReceipt.ordinal()){
			
			// Waiting for receipt while the server is at wait-outbound or wait-confirm allows only
			// cancel. This branch must stay before the next one, which also matches waiting for
			// receipt and would show logistics and confirm-receipt instead.
			holderView.cancel_order_btn.setVisibility(View.VISIBLE);
			
		}else if(order.getClientStatus() == OrderClientStatus.OrderClientStatusWaitReceipt.ordinal()){
			// Waiting for receipt with any other server status: logistics and confirm receipt.
			holderView.order_logistics_btn.setVisibility(View.VISIBLE);
			holderView.submit_receive_order_btn.setVisibility(View.VISIBLE);
		}else if(order.getClientStatus() == OrderClientStatus.OrderClientStatusReceipted.ordinal()){
		
			// After receipt, an order with no return status offers return; a scored or evaluated
			// order shows logistics next to it, otherwise comment.
			if(order.getClientReturnStatus() == OrderClientReturnStatus.OrderClientReturnStatusNone.ordinal()){
				
				if(order.isHasScored() || order.isHasEvaluated()){
					
					holderView.order_logistics_btn.setVisibility(View.VISIBLE);
					holderView.return_product_btn.setVisibility(View.VISIBLE);
				}else{
					holderView.return_product_btn.setVisibility(View.VISIBLE);
					holderView.comment_order_btn.setVisibility(View.VISIBLE);
				}
			}else{
				
				// With a return status, the return-status button replaces the return button,
				// paired the same way with logistics or comment.
				if(order.isHasScored() || order.isHasEvaluated()){
					holderView.order_logistics_btn.setVisibility(View.VISIBLE);
					holderView.return_state_btn.setVisibility(View.VISIBLE);
				}else{
					holderView.return_state_btn.setVisibility(View.VISIBLE);
					holderView.comment_order_btn.setVisibility(View.VISIBLE);
				}
			}
		}else if(
				order.getClientStatus() == OrderClientStatus.OrderClientStatusCanceledWaitRefund.ordinal() ||
				order.getClientStatus() == OrderClientStatus.OrderClientStatusCanceledRefunded.ordinal() ||
				order.getClientStatus() == OrderClientStatus.OrderClientStatusCanceled.ordinal() ||
				order.getClientStatus() == OrderClientStatus.OrderClientStatusRollbackWaitRefund.ordinal() ||
				order.getClientStatus() == OrderClientStatus.OrderClientStatusRollbackRefunded.ordinal() ||
				order.getClientStatus() == OrderClientStatus.OrderClientStatusRollback.ordinal()){
		}else if(order.getClientStatus() == OrderClientStatus.OrderClientStatusRevoked.ordinal()){
			
		}
	}
	
	/**
	 * 订单产品信息显示
	 * @param products
	 * @param parentView
	 */
	public void showOrderProductView(ArrayList<OrderProduct> products , LinearLayout parentView) {
		// Only a non-null list rebuilds the container; it is cleared first because a recycled row
		// still holds the previous order's product views.
		if(products != null){
			parentView.removeAllViews();
			for(OrderProduct product : products){
				// One inflated row per product, appended in list order.
				View view = getLayoutInflater().inflate(R.layout.order_list_product_item, null);
				
				SimpleDraweeView product_image = (SimpleDraweeView) view.findViewById(R.id.product_image);
				
				TextView order_product_amount = (TextView) view.findViewById(R.id.order_product_amount);
				TextView order_product_color = (TextView) view.findViewById(R.id.order_product_color);
				TextView order_product_count = (TextView) view.findViewById(R.id.order_product_count);
				TextView order_product_name = (TextView) view.findViewById(R.id.order_product_name);
				TextView order_product_size = (TextView) view.findViewById(R.id.order_product_size);
				
				// The image path is appended to AppConfig.IMAGEHOSTURL to form the full image URI.
				product_image.setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL+product.getImage()));
				order_product_amount.setText(CommonUtil.formatPrice(product.getPrice(), true));
				order_product_color.setText(product.getColor());
				// Quantity shown as "X " plus the number, e.g. X 2.
				order_product_count.setText("X "+product.getQuantity());
				order_product_name.setText(product.getName());
				order_product_size.setText(product.getSize());
				order_product_color.setText(product.getColor());
				
				parentView.addView(view);
			}
			// The activity handles the click; the holder tag set in getView lets onClick open the
			// detail screen for this order.
			parentView.setOnClickListener(this);
		}
	}
	
	
	
	/**
	 * Any non-null refresh event reloads the list from the server.
	 */
	public void onEventMainThread(Events.RefreshOrderDataEvent event) {
		if(event != null){
			refreshView();
		}
	}
	
	
	/**
	 * Loads the order detail through the inherited loadOrderDetail; fillData below reads
	 * mOrderDetail to open the logistics screen.
	 */
	private void showExpressLogistics(final String orderId) {

		loadOrderDetail(orderId);
	}

	
	@Override
	protected void fillData() {
		
		Intent intent = new Intent(this, OrderLogisticsActivity.class);
		Bundle extras = new Bundle();
    	// The key must match the one OrderLogisticsActivity reads from its extras.
    	extras.putSerializable("expressLogisticsActivity", mOrderDetail.getExpressLogisticsInquiry());
		
        intent.putExtras(extras);
    	startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first for every click.
		super.onClick(v);
		Order order = null;
		// Only views tagged with a ViewHolder yield an order; for any other view it stays null.
		if (v.getTag() instanceof ViewHolder) {
			order = ((ViewHolder) v.getTag()).order;
		}
		switch (v.getId()) {
		case R.id.product_info_container:
			
			// Opens the detail screen with the row's order serialized under the order key.
			Intent intent = new Intent(this, OrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		case R.id.comment_order_btn:
			evaluated(order);
			break;
		case R.id.return_state_btn:
			// The order id is passed as a string, e.g. id 42 becomes "42".
			showReturnStatus(""+order.getId());
			break;
			
		case R.id.return_product_btn:
			applyRefund(order);
			break;
		case R.id.order_logistics_btn:
		case R.id.order_logistics_layout:
			if(order != null){
				showExpressLogistics(""+order.getId());
			}
			break;
		case R.id.cancel_order_btn:
			// With no order this case skips its break and falls through into the pay case, whose
			// null check also does nothing before breaking.
			if(order != null){
				cancelOrder(order.getId());
				break;
			}
		case R.id.pay_order_btn:
			
			if(order != null){
				
				
				payOrder(order);
				break;
			}
			break;

		case R.id.submit_receive_order_btn:
			confirmReceipted(order.getId());
			break;
		default:
			break;
		}
	}
}
