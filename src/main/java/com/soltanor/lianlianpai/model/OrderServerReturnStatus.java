/*
 * Return-process states with no numeric codes attached; any conversion by ordinal() depends on
 * this declaration order, starting from None at 0.
 */
package com.soltanor.lianlianpai.model;

public enum OrderServerReturnStatus {
	OrderServerReturnStatusNone,
	OrderServerReturnStatusApplyWaitConfirm,
	OrderServerReturnStatusRefused,
	OrderServerReturnStatusAllowed,
	OrderServerReturnStatusShipping,
	OrderServerReturnStatusInspectionFailed,
	OrderServerReturnStatusWaitRefund,
	OrderServerReturnStatusRefunded,
	OrderServerReturnStatusReturnDone,

	
}
