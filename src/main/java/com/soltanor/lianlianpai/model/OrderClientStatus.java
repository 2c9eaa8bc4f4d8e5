/*
 * Client-side order states, with getName mapping each state to a Chinese display label.
 */
package com.soltanor.lianlianpai.model;

public enum OrderClientStatus {
	OrderClientStatusWaitPayment,
	OrderClientStatusWaitReceipt,
	OrderClientStatusReceipted,
	OrderClientStatusCanceledWaitRefund,
	OrderClientStatusCanceledRefunded,
	OrderClientStatusCanceled,
	OrderClientStatusRollbackWaitRefund,
	OrderClientStatusRollbackRefunded,
	OrderClientStatusRollback,
	OrderClientStatusRevoked;

	/**
	 * Several states share one label: the three canceled variants map to one, and the three
	 * rollback variants to another. OrderClientStatusRevoked has no case, so it returns the empty
	 * string. A null argument throws NullPointerException at the switch.
	 */
	public static String getName(OrderClientStatus clientStatus) {
		String name = "";
		switch (clientStatus) {
			case OrderClientStatusWaitPayment:
				name = "等待付款";
				break;
			case OrderClientStatusWaitReceipt:
				name = "等待收货";
				break;
			case OrderClientStatusReceipted:
				name = "已收货";
				break;
			case OrderClientStatusCanceledWaitRefund:
			case OrderClientStatusCanceledRefunded:
			case OrderClientStatusCanceled:
				name = "已取消";
				break;
			case OrderClientStatusRollbackWaitRefund:
			case OrderClientStatusRollbackRefunded:
			case OrderClientStatusRollback:
				name = "退货申请";
				break;
		}
		return name;
	}
}
