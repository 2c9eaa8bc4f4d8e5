/*
 * Shows one order's detail screen. The activity takes an Order from the intent extra "order" and
 * asks for its details by id. When fillData runs, it fills in the status image, the logistics
 * section, the address, the product rows, the price summary and the action buttons. Each of these
 * depends on the order's server status, client status and return status, which are compared
 * against enum ordinals. Button clicks either call handlers inherited from BaseOrderActivity or
 * open the logistics and product screens. A RefreshOrderDataEvent reloads the same order.
 * initViews must run before fillData, because setDetailButton and setProductsView use the fields
 * it assigns.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseOrderActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.ExpressLogisticsInquiry;
import com.soltanor.lianlianpai.model.Order;
import com.soltanor.lianlianpai.model.OrderAddress;
import com.soltanor.lianlianpai.model.OrderClientReturnStatus;
import com.soltanor.lianlianpai.model.OrderClientStatus;
import com.soltanor.lianlianpai.model.OrderProduct;
import com.soltanor.lianlianpai.model.OrderServerStatus;
import com.soltanor.lianlianpai.util.CommonUtil;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseOrderActivity
		implements
			View.OnClickListener {

	private View order_status_layout;

	private View order_receive_address_layout;

	private View order_logistics_layout;

	private View order_product_info_layout;

	/**
	 * Holds one inflated row per ordered product; setProductsView clears and rebuilds it on every
	 * fill, so rows never pile up across refreshes.
	 */
	private LinearLayout order_product_info_contain;

	/**
	 * The seven action buttons all use this activity as click listener; setDetailButton hides
	 * every one of them before showing the subset that fits the current status.
	 */
	private Button return_product_btn;

	private Button order_logistics_btn;

	private Button cancel_order_btn;

	private Button pay_order_btn;

	private Button comment_order_btn;

	private Button submit_receive_order_btn;

	private Button return_state_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class receives the layout id here, and initViews comes after it because its
		// findViewById lookups need that layout in place.
		super.onCreate(savedInstanceState, R.layout.order_detail_layout);

		initViews();

		setTitle("订单详情");

		// The "order" extra must be present, or the getId call below throws; the id is turned into
		// a string by concatenation, so 42 becomes "42".
		mOrder = (Order) getIntent().getSerializableExtra("order");

		loadOrderDetail(mOrder.getId() + "");
	}

	@Override
	protected void refreshView() {
		// Reloads by the id of the order first passed in, so a refresh always targets the same
		// order.
		loadOrderDetail(mOrder.getId() + "");
	}

	@Override
	protected void fillData() {
		// Only mOrder is null-checked; setExpressInfo and setDetailButton also read mOrderDetail
		// and its express inquiry without checks, so both must already be populated.
		if (mOrder != null) {
			setOrderStateFlow();

			setExpressInfo();

			setOrderAddress();

			setProductsView(mOrder.getProducts(), order_product_info_contain);

			setOrderInfo();

			setDetailButton();
		}
	}

	private void setOrderStateFlow() {
		View unpay_layout = findViewById(R.id.order_unpay_layout);
		View state_layout = findViewById(R.id.order_state_layout);

		unpay_layout.setVisibility(View.GONE);
		state_layout.setVisibility(View.GONE);

		// Zero stays as "no status image"; it is left unchanged when the server status is
		// WaitPayment or when the client status matches none of the branches below.
		int stateImageId = 0;

		// Statuses are stored as ints and matched against enum ordinal(), so reordering the
		// constants of OrderServerStatus or OrderClientStatus would change which branch fires.
		if (mOrder.getServerStatus() != OrderServerStatus.OrderServerStatusWaitPayment
				.ordinal()) {
			// This check must come before the plain WaitReceipt branch. For example, server
			// Shipped with client WaitReceipt gives state3, while server WaitOutbound with client
			// WaitReceipt falls through to state1.
			if (mOrder.getServerStatus() == OrderServerStatus.OrderServerStatusShipped
					.ordinal()
					&& mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusWaitReceipt
							.ordinal()) {
				stateImageId = R.drawable.order_detail_state3;
			} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusWaitReceipt
					.ordinal()) {
				stateImageId = R.drawable.order_detail_state1;
			} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusReceipted
					.ordinal()) {
				stateImageId = R.drawable.order_detail_state2;
			} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusCanceledWaitRefund
					.ordinal()) {
				stateImageId = R.drawable.order_detail_state_cancelled2;
			} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusCanceledRefunded
					.ordinal()) {
				stateImageId = R.drawable.order_detail_state_cancelled3;
			} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusCanceled
					.ordinal()) {
				stateImageId = R.drawable.order_detail_state_cancelled;
			} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusRollbackWaitRefund
					.ordinal()) {
				stateImageId = R.drawable.order_detail_state_rollback_wait_refund;
			} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusRollbackRefunded
					.ordinal()) {
				stateImageId = R.drawable.order_detail_state_rollback_refunded;
			} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusRollback
					.ordinal()) {
				stateImageId = R.drawable.order_detail_state_rollback;
			} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusRevoked
					.ordinal()) {
				stateImageId = R.drawable.order_detail_state_revoked;
			}
		}

		// A zero id can also occur for a paid order whose client status is still WaitPayment; that
		// order shows the unpaid layout as well.
		if (stateImageId == 0) {
			unpay_layout.setVisibility(View.VISIBLE);
			state_layout.setVisibility(View.GONE);
		} else {
			unpay_layout.setVisibility(View.GONE);

			state_layout.setVisibility(View.VISIBLE);
			ImageView state_image = (ImageView) findViewById(R.id.order_state_image);

			state_image.setImageResource(stateImageId);
		}
	}

	private void setExpressInfo() {
		ExpressLogisticsInquiry expressLogisticsInquiry = mOrderDetail
				.getExpressLogisticsInquiry();
		// A non-empty track list makes the whole logistics section clickable; onClick treats a tap
		// on it the same as the logistics button.
		if (expressLogisticsInquiry.getExpressTrackDataItems().size() > 0) {
			order_logistics_layout.setVisibility(View.VISIBLE);
			order_logistics_layout.setOnClickListener(this);

			findViewById(R.id.express_no_data).setVisibility(View.GONE);
			findViewById(R.id.express_data).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.express_company_value))
					.setText(expressLogisticsInquiry.getExpressCompanyName());
			((TextView) findViewById(R.id.express_sn_value))
					.setText(expressLogisticsInquiry.getExpressNumber());
			((TextView) findViewById(R.id.express_status_value))
					.setText(expressLogisticsInquiry.getStateText());
		} else {
			// With no tracking entries yet, an order awaiting receipt still shows the section as a
			// "no data" placeholder, with the forward arrow hidden and no click listener attached
			// here. Every other status hides the section entirely.
			if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusWaitReceipt
					.ordinal()) {

				order_logistics_layout.setVisibility(View.VISIBLE);

				findViewById(R.id.express_no_data).setVisibility(View.VISIBLE);
				findViewById(R.id.express_data).setVisibility(View.GONE);
				findViewById(R.id.icon_forward).setVisibility(View.GONE);
			} else {
				order_logistics_layout.setVisibility(View.GONE);
			}
		}
	}

	private void setOrderAddress() {
		OrderAddress orderAddress = mOrderDetail.getOrderAddress();
		// A null address leaves the recipient, phone and address views holding whatever text they
		// already had.
		if (orderAddress != null) {
			((TextView) findViewById(R.id.buyer)).setText(orderAddress
					.getRecipient());
			((TextView) findViewById(R.id.mobile)).setText(orderAddress
					.getPhone());
			((TextView) findViewById(R.id.address)).setText(orderAddress
					.getAddressLine());
		}
	}

	/**
	 * The coupon amount is shown with a "- " prefix and the express fee with a "+ " prefix. The
	 * total is shown as reported by the order and is not computed from these values here.
	 */
	private void setOrderInfo() {
		((TextView) findViewById(R.id.products_price)).setText(CommonUtil
				.formatPrice(mOrder.getTotalProductAmount(), true, true));
		((TextView) findViewById(R.id.coupon_price)).setText("- "
				+ CommonUtil.formatPrice(mOrder.getTotalCouponAmount(), true,
						true));
		((TextView) findViewById(R.id.express_price)).setText("+ "
				+ CommonUtil.formatPrice(mOrder.getExpressFee(), true, true));
		((TextView) findViewById(R.id.total_amount)).setText(CommonUtil
				.formatPrice(mOrder.getTotalFee(), true, true));
		((TextView) findViewById(R.id.order_sn)).setText(mOrder
				.getOut_trade_no());
		((TextView) findViewById(R.id.order_time)).setText(mOrder
				.getOrderTime());
	}

	private void setDetailButton() {
		return_product_btn.setVisibility(View.GONE);
		order_logistics_btn.setVisibility(View.GONE);
		cancel_order_btn.setVisibility(View.GONE);
		pay_order_btn.setVisibility(View.GONE);
		comment_order_btn.setVisibility(View.GONE);
		submit_receive_order_btn.setVisibility(View.GONE);
		return_state_btn.setVisibility(View.GONE);

		// Stays true only if no branch below reveals a button; the footer bar is then hidden.
		boolean nobtn = true;

		// 未付款
		if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusWaitPayment
				.ordinal()) {

			cancel_order_btn.setVisibility(View.VISIBLE);
			pay_order_btn.setVisibility(View.VISIBLE);

			nobtn = false;
			// 已付款，后台未发货，未签收
		} else if ((mOrder.getServerStatus() == OrderServerStatus.OrderServerStatusWaitOutbound
				.ordinal() || mOrder.getServerStatus() == OrderServerStatus.OrderServerStatusWaitConfirm
				.ordinal())
				&& mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusWaitReceipt
						.ordinal()) {

			cancel_order_btn.setVisibility(View.VISIBLE);

			nobtn = false;
			// 未签收 后台已发货
		} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusWaitReceipt
				.ordinal()) {

			// Worked cases for an order awaiting receipt. Three tracks and server Shipped give
			// logistics plus confirm receipt. Tracks without Shipped give logistics only. Shipped
			// with no tracks gives confirm receipt only. Neither leaves no button.
			if (mOrderDetail.getExpressLogisticsInquiry()
					.getExpressTrackDataItems().size() != 0
					&& mOrder.getServerStatus() == OrderServerStatus.OrderServerStatusShipped
							.ordinal()) {

				order_logistics_btn.setVisibility(View.VISIBLE);
				submit_receive_order_btn.setVisibility(View.VISIBLE);

				nobtn = false;

			} else if (mOrderDetail.getExpressLogisticsInquiry()
					.getExpressTrackDataItems().size() > 0) {
				order_logistics_btn.setVisibility(View.VISIBLE);

				nobtn = false;
			} else if (mOrder.getServerStatus() == OrderServerStatus.OrderServerStatusShipped
					.ordinal()) {
				submit_receive_order_btn.setVisibility(View.VISIBLE);

				nobtn = false;
			}

			// 已签收
		} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusReceipted
				.ordinal()) {
			// With no return requested, an order that is neither scored nor evaluated offers
			// return and comment. Once either flag is set, logistics replaces the comment button.
			if (mOrder.getClientReturnStatus() == OrderClientReturnStatus.OrderClientReturnStatusNone
					.ordinal()) {

				if (!mOrder.isHasScored() && !mOrder.isHasEvaluated()) {

					return_product_btn.setVisibility(View.VISIBLE);
					comment_order_btn.setVisibility(View.VISIBLE);

					nobtn = false;
				} else {
					order_logistics_btn.setVisibility(View.VISIBLE);
					return_product_btn.setVisibility(View.VISIBLE);

					nobtn = false;
				}
			} else {
				// 已签收，已申请退货时显示退货状态按钮
				if (!mOrder.isHasScored() && !mOrder.isHasEvaluated()) {

					return_state_btn.setVisibility(View.VISIBLE);

					comment_order_btn.setVisibility(View.VISIBLE);

					nobtn = false;
				} else {
					order_logistics_btn.setVisibility(View.VISIBLE);
					return_state_btn.setVisibility(View.VISIBLE);

					nobtn = false;
				}
			}
		} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusCanceledWaitRefund
				.ordinal()
				|| mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusCanceledRefunded
						.ordinal()
				|| mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusCanceled
						.ordinal()
				|| mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusRollbackWaitRefund
						.ordinal()
				|| mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusRollbackRefunded
						.ordinal()
				|| mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusRollback
						.ordinal()) {
			// Cancelled and rolled-back orders show no buttons
		} else if (mOrder.getClientStatus() == OrderClientStatus.OrderClientStatusRevoked
				.ordinal()) {
			// Revoked orders show no buttons
		}

		// With nobtn true the footer is hidden. This covers cancelled, rolled-back and revoked
		// orders, and any status no branch handled.
		if (nobtn) {
			findViewById(R.id.foot_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.foot_layout).setVisibility(View.VISIBLE);
		}
	}

	public void setProductsView(ArrayList<OrderProduct> products,
			LinearLayout parentView) {
		// A null list leaves the container untouched; an empty list clears it and adds nothing.
		if (products != null) {
			parentView.removeAllViews();

			for (final OrderProduct product : products) {
				View view = getLayoutInflater().inflate(
						R.layout.order_list_product_item, null);

				SimpleDraweeView product_image = (SimpleDraweeView) view
						.findViewById(R.id.product_image);
				TextView order_product_amount = (TextView) view
						.findViewById(R.id.order_product_amount);
				TextView order_product_color = (TextView) view
						.findViewById(R.id.order_product_color);
				TextView order_product_count = (TextView) view
						.findViewById(R.id.order_product_count);
				TextView order_product_name = (TextView) view
						.findViewById(R.id.order_product_name);

				TextView order_product_size = (TextView) view
						.findViewById(R.id.order_product_size);

				// The image URI is the configured host prefix joined directly to the product's
				// image path, with no separator added.
				product_image.setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL
						+ product.getImage()));
				order_product_amount.setText(CommonUtil.formatPrice(
						product.getPrice(), true));
				order_product_color.setText(product.getColor());
				order_product_count.setText("X " + product.getQuantity());
				order_product_name.setText(product.getName());
				order_product_size.setText(product.getSize());
				order_product_color.setText(product.getColor());

				parentView.addView(view);

				// The product is stored as the row's tag, and the listener reads it back from the
				// clicked view. The new activity gets productId as a string plus productName.
				view.setTag(product);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrderProduct product = (OrderProduct) v.getTag();

						Intent intent = new Intent(OrderDetailActivity.this,
								ProductDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("productId", product.getProductId()
								+ "");
						bundle.putString("productName", product.getName());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
	}

	private void initViews() {
		order_status_layout = findViewById(R.id.order_status_layout);
		order_receive_address_layout = findViewById(R.id.order_receive_address_layout);

		// Besides being assigned here, the logistics layout gets this activity as its click
		// listener only in setExpressInfo, and only when tracking entries exist.
		order_logistics_layout = findViewById(R.id.order_logistics_layout);

		order_product_info_layout = findViewById(R.id.order_product_info_layout);
		order_product_info_contain = (LinearLayout) findViewById(R.id.order_product_info_contain);
		return_product_btn = (Button) findViewById(R.id.return_product_btn);
		order_logistics_btn = (Button) findViewById(R.id.order_logistics_btn);
		cancel_order_btn = (Button) findViewById(R.id.cancel_order_btn);
		pay_order_btn = (Button) findViewById(R.id.pay_order_btn);
		comment_order_btn = (Button) findViewById(R.id.comment_order_btn);
		submit_receive_order_btn = (Button) findViewById(R.id.submit_receive_order_btn);
		return_state_btn = (Button) findViewById(R.id.return_state_btn);

		return_product_btn.setOnClickListener(this);
		order_logistics_btn.setOnClickListener(this);
		cancel_order_btn.setOnClickListener(this);
		pay_order_btn.setOnClickListener(this);
		comment_order_btn.setOnClickListener(this);
		submit_receive_order_btn.setOnClickListener(this);
		return_state_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The click goes to the base class first, and the switch below then handles this screen's
		// own ids; any other id falls through with no action.
		super.onClick(v);

		switch (v.getId()) {
			case R.id.order_logistics_layout :
			case R.id.order_logistics_btn :
				Intent intent = new Intent(this, OrderLogisticsActivity.class);
				Bundle bundle = new Bundle();
				// The express inquiry is passed under the key "expressLogisticsActivity", which
				// the logistics screen is expected to read under that same key.
				bundle.putSerializable("expressLogisticsActivity",
						mOrderDetail.getExpressLogisticsInquiry());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.cancel_order_btn :
				cancelOrder(mOrder.getId());
				break;
			case R.id.pay_order_btn :
				payOrder(mOrder);
				break;
			case R.id.return_product_btn : // 申请退货
				applyRefund(mOrder);
				break;
			case R.id.return_state_btn : // 退货状态
				// The return-status handler takes the order id as a string, while cancel and
				// confirm receipt take the raw id and pay, return and comment take the whole
				// order.
				showReturnStatus(mOrder.getId() + "");
				break;
			case R.id.submit_receive_order_btn :
				confirmReceipted(mOrder.getId());
				break;
			case R.id.comment_order_btn :
				evaluated(mOrder);
				break;
		}
	}

	public void onEventMainThread(Events.RefreshOrderDataEvent event) {
		// Any RefreshOrderDataEvent reloads this order, whichever order the event was raised for.
		if (event != null) {
			refreshView();
		}
	}

}
