/*
 * Collects what the client submits when placing an order: the chosen address, member, totals,
 * payment type, invoice choices, context strings, the products to pay for and the chosen coupons.
 * Setters fill the fields in any order. toJsonString then reads all of them into one map and hands
 * it to JSONHelper to produce a JSON string. Numeric fields go into the map as strings while the
 * booleans stay booleans, so their JSON types differ.
 */
package com.soltanor.lianlianpai.model;

import com.soltanor.lianlianpai.common.tools.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单模型
 */
public class OrderSubmitRequest implements Serializable {

    /**
     * Primitive long, so an unset address id is 0 rather than null and is sent as "0".
     */
    private long selectedMemberAddressId;//选择的地址ID

    public void setPayOrderProducts(ArrayList<PayOrderProduct> payOrderProducts) {
        this.payOrderProducts = payOrderProducts;
    }

    public void setSelectedCoupons(ArrayList<MemberCoupon> selectedCoupons) {
        this.selectedCoupons = selectedCoupons;
    }

    /**
     * Both lists stay null until their setters run; toJsonString puts them into the map as they
     * are.
     */
    private ArrayList<MemberCoupon> selectedCoupons;

    private ArrayList<PayOrderProduct> payOrderProducts;

    public ArrayList<PayOrderProduct> getPayOrderProducts(){
        return this.payOrderProducts;
    }

    public ArrayList<MemberCoupon> getSelectedCoupons(){
        return this.selectedCoupons;
    }

    public long getSelectedMemberAddressId() {
        return selectedMemberAddressId;
    }

    public void setSelectedMemberAddressId(long selectedMemberAddressId) {
        this.selectedMemberAddressId = selectedMemberAddressId;
    }

    private long memberId;//会员ID

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    private int totalQuantity;//商品总数量

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    private double totalAmount;//商品总金额

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    private int payType;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    private boolean isNeedInvoice;

    public boolean isNeedInvoice() {
        return isNeedInvoice;
    }

    /**
     * The setter is named setIsNeedInvoice while the reader is isNeedInvoice; both reach the same
     * field, and isCompanyInvoice follows the same pattern.
     */
    public void setIsNeedInvoice(boolean isNeedInvoice) {
        this.isNeedInvoice = isNeedInvoice;
    }

    private boolean isCompanyInvoice;

    public boolean isCompanyInvoice() {
        return isCompanyInvoice;
    }

    public void setIsCompanyInvoice(boolean isCompanyInvoice) {
        this.isCompanyInvoice = isCompanyInvoice;
    }

    private String invoiceTitle;//发票抬头

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * token, clientIp, gps and city start non-null, so unless a setter passes null they reach the
     * map as strings; invoiceTitle has no initializer and starts null.
     */
    private String token ="";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String clientIp ="";

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    private String gps ="";

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    private String city ="";

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String toJsonString(){
        // HashMap keeps no insertion order, so the keys below are not guaranteed to come out in
        // the order they are put.
        HashMap<String, Object> params = new HashMap<>();
        // Concatenating with "" turns each number into a string, so memberId 42 goes in as "42". A
        // double such as totalAmount uses Double.toString, giving "12.5" for 12.5 but
        // "1.2345678E7" for 12345678.0.
        params.put("selectedMemberAddressId", ""+this.selectedMemberAddressId);
        params.put("memberId", ""+this.memberId);
        params.put("totalQuantity", ""+this.totalQuantity);
        params.put("totalAmount", ""+this.totalAmount);
        params.put("payType", ""+this.payType);
        // These two are put as Boolean values, not strings, unlike the numbers above.
        params.put("isNeedInvoice", this.isNeedInvoice);
        params.put("isCompanyInvoice", this.isCompanyInvoice);
        params.put("invoiceTitle", this.invoiceTitle);
        params.put("token", this.token);
        params.put("clientIp", this.clientIp);
        params.put("city", this.city);
        params.put("gps", this.gps);


        // The lists go in as lists, so they come out as JSON arrays, as in
        // "payOrderProducts":[{"id":1}], and quotes or brackets inside string values stay escaped.
        params.put("payOrderProducts", payOrderProducts);
        params.put("selectedCoupons", selectedCoupons);

        // How null values such as an unset invoiceTitle are written is left to JSONHelper.
        return JSONHelper.toJSON(params);
    }
}
