package com.soltanor.lianlianpai.model;

/**
 * Ordinals 0 to 5 match the listed codes, so inserting or reordering constants breaks that match.
 */
public enum PaymentStatus {
	//0:未支付
	//1:在线支付已完成
	//2:货到付款已完成
	//3:退款支付已完成
	//4:在线支付发生错误
	//5:支付取消
	PaymentStatusNotPay,				//(0:未支付)
	PaymentStatusPayOnlineDone,			//(1:在线支付已完成)
	PaymentStatusPayOfflineDone,		//(2:货到付款已完成)
	PaymentStatusPayReturnDone,			//(3:退款支付已完成)
	PaymentStatusPayOnlineError,		//(4:在线支付发生错误)
	PaymentStatusPayCancelled,			//(5:支付取消)
}
