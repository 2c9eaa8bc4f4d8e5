package com.soltanor.lianlianpai.model;

/**
 * Stages of a product return, listed from no action through to the returned goods being received.
 */
public enum OrderClientReturnStatus {
	OrderClientReturnStatusNone, // 没有执行
	OrderClientReturnStatusApply, // 申请退货
	OrderClientReturnStatusRefused, // 拒绝退货
	OrderClientReturnStatusAllowed, // 同意退货
	OrderClientReturnStatusShipping, // 以邮寄
	OrderClientReturnStatusInspectionFailed, // 检测失败
	OrderClientReturnStatusWaitRefund, // 等待退款
	OrderClientReturnStatusRefunded, // 以退款
	OrderClientReturnStatusReturnDone // 退货以收货
}
