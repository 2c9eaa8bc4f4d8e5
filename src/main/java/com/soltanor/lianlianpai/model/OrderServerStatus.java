package com.soltanor.lianlianpai.model;

/**
 * Declaration order does not follow the codes: 90 and 91 come before 70 and 80, so ordinal() is
 * not the server code.
 */
public enum OrderServerStatus {
	//10:待付款
	//20:等待确认
	//30:待出库
	//40:待发货
	//50:已发货
	//60:已完成
	//70:已取消
	//80:已撤销
	//90:已取消变退款中
	OrderServerStatusWaitPayment,			//(10:待付款)
	OrderServerStatusWaitConfirm,			//(20:等待确认)
	OrderServerStatusWaitOutbound,			//(30:待出库)
	OrderServerStatusWaitDeliver,			//(40:待发货)
	OrderServerStatusShipped,				//(50:已发货)
	OrderServerStatusReceipted,				//(60:已完成)
	OrderServerStatusCanceledWaitRefund,	//(90:已取消变退款中)
	OrderServerStatusCanceledRefunded,		//(91:已取消已退款)
	OrderServerStatusCanceled,				//(70:已取消)
	OrderServerStatusRevoked,				//(80:已撤销)
}
