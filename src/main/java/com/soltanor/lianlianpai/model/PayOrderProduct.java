/*
 * A write-only line of an order being placed, filled through setters and sent with the order;
 * there are no getters.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 下单商品（由购物车商品生成，随订单提交）；product 是商品Id。
 */
public class PayOrderProduct implements Serializable {
    private long product;
    private long skuId;
    /**
     * 0 unless set; the same field in OrderProduct marks lines that cannot be returned.
     */
    private double customHeight;
    private int quantity;
    private double amount;
    private String addCartTime;

    public void setProduct(long product) { this.product = product; }
    public void setSkuId(long skuId) { this.skuId = skuId; }
    public void setCustomHeight(double customHeight) { this.customHeight = customHeight; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public void setAmount(double amount) { this.amount = amount; }
    public void setAddCartTime(String addCartTime) { this.addCartTime = addCartTime; }
}
