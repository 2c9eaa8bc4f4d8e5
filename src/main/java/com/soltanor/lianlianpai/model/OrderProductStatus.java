/*
 * States a single product within an order can be in.
 */
package com.soltanor.lianlianpai.model;

public enum OrderProductStatus {
	OrderProductStatusNormal,
	OrderProductStatusCanceled,
	OrderProductStatusReturnApply,
	OrderProductStatusReturned,
	OrderProductStatusRollbacked
}
