/*
 * Groups the parts of one order detail so they can be passed around as a single object. Each part
 * stays null until its setter is called.
 */
package com.soltanor.lianlianpai.model;

import java.util.ArrayList;

/**
 * 订单详情：订单、商品、收货地址、物流和使用的优惠券。
 */
public class ClientOrderDetail {
    private Order order;
    /**
     * getProducts returns this same list, so a caller's changes to it show here.
     */
    private ArrayList<OrderProduct> products;
    private OrderAddress orderAddress;
    private ExpressLogisticsInquiry expressLogisticsInquiry;
    /**
     * Has a setter only; this class gives no way to read it back.
     */
    private ArrayList<OrderCoupon> coupons;

    public void setOrder(Order order) { this.order = order; }

    public ArrayList<OrderProduct> getProducts() { return products; }
    public void setProducts(ArrayList<OrderProduct> products) { this.products = products; }

    public OrderAddress getOrderAddress() { return orderAddress; }
    public void setOrderAddress(OrderAddress orderAddress) { this.orderAddress = orderAddress; }

    public ExpressLogisticsInquiry getExpressLogisticsInquiry() { return expressLogisticsInquiry; }
    public void setExpressLogisticsInquiry(ExpressLogisticsInquiry expressLogisticsInquiry) {
        this.expressLogisticsInquiry = expressLogisticsInquiry;
    }

    public void setCoupons(ArrayList<OrderCoupon> coupons) { this.coupons = coupons; }
}
