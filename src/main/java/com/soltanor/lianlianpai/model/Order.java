/*
 * One order as parsed from the server. The status fields are plain ints that must be turned back
 * into the named enums. setOrderTime rewrites the server's date, and products is attached
 * afterwards. hasReturnProduct reads that attached list to decide whether a return can be offered.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单。四个状态都是对应枚举的 ordinal()（OrderClientStatus、OrderServerStatus、
 * OrderClientReturnStatus、OrderServerReturnStatus），payType 是 PayType.value()。
 * products 由客户端在解析后设置。
 */
public class Order implements Serializable {
    private long Id;
    private String out_trade_no;
    private String orderTime;
    private String clientStatusText;
    private int clientStatus;
    private int serverStatus;
    private int clientReturnStatus;
    private int serverReturnStatus;
    private int payType;
    private int productNum;
    private double totalProductAmount;
    private double totalCouponAmount;
    private double expressFee;
    private double totalFee;
    private String productName;
    private String productDescription;
    private boolean hasScored;
    private boolean hasEvaluated;
    private ArrayList<OrderProduct> products;

    public long getId() { return Id; }
    public String getOut_trade_no() { return out_trade_no; }
    public String getClientStatusText() { return clientStatusText; }
    public int getClientStatus() { return clientStatus; }
    public int getServerStatus() { return serverStatus; }
    public int getClientReturnStatus() { return clientReturnStatus; }
    public int getServerReturnStatus() { return serverReturnStatus; }
    public int getPayType() { return payType; }
    public int getProductNum() { return productNum; }
    public double getTotalProductAmount() { return totalProductAmount; }
    public double getTotalCouponAmount() { return totalCouponAmount; }
    public double getExpressFee() { return expressFee; }
    public double getTotalFee() { return totalFee; }
    public String getProductName() { return productName; }
    public String getProductDescription() { return productDescription; }
    public boolean isHasScored() { return hasScored; }
    public boolean isHasEvaluated() { return hasEvaluated; }

    public String getOrderTime() { return orderTime; }
    /**
     * Every T is replaced; a null argument throws NullPointerException.
     */
    public void setOrderTime(String orderTime) {
        // 服务器日期形如 yyyy-MM-ddTHH:mm:ss
        this.orderTime = orderTime.replace("T", " ");
    }

    /**
     * Null until setProducts is called; hasReturnProduct treats null as having no products.
     */
    public ArrayList<OrderProduct> getProducts() { return products; }
    public void setProducts(ArrayList<OrderProduct> products) { this.products = products; }

    /**
     * 是否有可退货的商品：定制高度（customHeight 不为 0）的商品不支持退货。
     */
    public boolean hasReturnProduct() {
        // Returns at the first product whose customHeight is exactly 0. Example: heights 180.0 and
        // 0.0 give true, heights 180.0 and 200.0 give false, and an empty or null list gives
        // false.
        if (products != null) {
            for (OrderProduct p : products) {
                if (p.getCustomHeight() == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
