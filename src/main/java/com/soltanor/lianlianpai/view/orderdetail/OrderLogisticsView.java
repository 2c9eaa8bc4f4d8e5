/*
 * Holds the Context and OrderResult for an order's logistics section and makes the layout visible
 * through show(), which calls showLogistics.
 */
package com.soltanor.lianlianpai.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltanor.lianlianpai.model.OrderOverTimeLine;
import com.soltanor.lianlianpai.model.OrderResult;
import com.soltanor.lianlianpai.model.OrdersTrackResult;

import java.util.List;

public class OrderLogisticsView extends LinearLayout implements View.OnClickListener {

	/**
	 * Only this constructor stores the context; after XML inflation mContext stays null until
	 * setContext is called.
	 */
	public OrderLogisticsView(Context context) {
		super(context);
		this.mContext = context;
	}

	public OrderLogisticsView(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static final int ACTION_ORDERS_TRACK = 1111;

	private Context mContext;



	/** 订单物流 */
	private TextView title;

	private OrderResult mOrderResult;

	public View getView() {
		return null;
	}

	@Override
	public void onClick(final View v) {

	}

	private LinearLayout order_overview_layout;

	@Override
	protected void onFinishInflate() {
	}

    public void gotoOrderOverViewActivity() {

	}

	/**
	 * 得到订单跟踪信息
	 * 
	 * @param bulkDealNo
	 */
	public void getOrderTrack(final String bulkDealNo) {

	}

	public void onProcessData(int nAction, Object objResultData,
			Object[] arrRequestData) throws Exception {
	}

	/**
	 * 订单时间线
	 * 
	 * @param overTimeList
	 * @param color
	 * @param remark
	 */
	public void doManyWaybillItem(final List<OrderOverTimeLine> overTimeList,
			final String color, final int remark) {
	}


	/**
	 * 只有一条记录的时候要显示图标
	 * 
	 * @param overTimeList
	 * @param tabId
	 */
	private void doSingleWaybillItem(final List<OrderOverTimeLine> overTimeList,
			final LinearLayout tabId) {

	}

	/**
	 * 设置context
	 */
	public void setContext(Context context) {
		// Gives a view inflated from XML the context its constructor did not record.
		this.mContext = context;
	}

	/**
	 * 设置订单数据类
	 * 
	 * @param orderResult
	 */
	public void setOrderResult(OrderResult orderResult) {
		// Only stores the reference; nothing is redrawn or re-read here.
		mOrderResult = orderResult;
	}

	/**
	 * 显示时间线布局
	 */
	public void show() {
		showLogistics();
	}

	/** 显示布局 */
	private void showLogistics() {
		// Only visibility changes; the children and the held order data are not touched.
		this.setVisibility(View.VISIBLE);
	}

	public void showOrdersTrackLayout(OrdersTrackResult ordersTrackResult) {

	}

}
