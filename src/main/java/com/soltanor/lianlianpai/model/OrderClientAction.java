/*
 * Four actions a client can take on an order.
 */
package com.soltanor.lianlianpai.model;

public enum OrderClientAction {
	OrderActionSubmited,
	OrderActionReceipted,
	OrderActionCanceled,
	OrderActionReturned
}
