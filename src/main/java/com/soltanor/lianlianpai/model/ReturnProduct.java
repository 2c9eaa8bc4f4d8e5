/*
 * Write-only pair of an order product Id and a quantity. With no getters, its values leave only
 * through serialization of the whole object, as when ReturnOrderData passes the list to
 * JSONHelper.toJSON.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 申请退货的一个订单商品及数量。
 */
public class ReturnProduct implements Serializable {
    private long orderProductId;
    private int quantity;

    public void setOrderProductId(long orderProductId) { this.orderProductId = orderProductId; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
}
