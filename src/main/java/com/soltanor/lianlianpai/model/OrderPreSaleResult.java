/*
 * Serializable pre-sale order record whose underscore-named fields mirror the order's attributes,
 * nearly all as strings with plain getters and setters. Two nested BaseResult subclasses group
 * payment data: PayMsg holds a payment message and status, and PaymentDetail holds the first and
 * last payment stages. No accessor validates, converts or copies anything, so values arrive and
 * leave exactly as stored. Only money (double) and pay_type, order_type and order_status (int) are
 * numeric.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderPreSaleResult implements Serializable {

    /**
     * String fields default to null until set. Callers must handle null for any field the source
     * did not fill.
     */
    private String id_number;
    private String add_time;
    private String order_code;

    private String buyer;
    private String area_name;
    private String pay_time_to;
    private String virtual_integral;
    private String address;
    private String pay_time_from;
    private String periods;
    private String transport_day;
    private String transport_id;
    private String ex_fav_money;
    private String modify_status;
    /**
     * money is the only double here. ex_fav_money, surplus and virtual_money are strings and need
     * parsing before any arithmetic.
     */
    private double money;
    private String surplus;
    private String parent_status;
    private String pay_type_name;
    private String can_cancel;
    private String invoice;
    private String special_type;
    private String refund_rules;
    private String cancel_status;

    private String channel;
    private String can_pay;


    /**
     * Extends BaseResult, so it carries BaseResult's members alongside msg, pay_status and the
     * dyn_msg lines.
     */
    public static class PayMsg extends BaseResult {
        public String msg;
        public String pay_status;
        /**
         * Declared as ArrayList rather than List, so only an ArrayList can be assigned.
         */
        public ArrayList<String> dyn_msg;
    }



    private String order_type_name;
    private String sale_start_time;
    private String remaining_pay_time;
    private String order_status_name;
    /**
     * pay_type is an int while pay_type_name is a separate string. Nothing here keeps the two
     * consistent, and the same holds for order_type and order_status and their names.
     */
    private int pay_type;

    /**
     * Splits payment into a first and a last stage. Each stage has a status, a money amount and a
     * status name, all held as strings, and it also extends BaseResult.
     */
    public static class PaymentDetail extends BaseResult {
        public String first_status;
        public String first_money;
        public String last_status;
        public String last_money;
        public String last_status_name;
        public String first_status_name;
    }

    /**
     * The getter sits above its field's declaration, which Java allows for instance fields.
     */
    public String getTransport_day_name() {
        return transport_day_name;
    }

    public void setTransport_day_name(String transport_day_name) {
        this.transport_day_name = transport_day_name;
    }

    /**
     * Display name that pairs with transport_day. The two are set independently.
     */
    private String transport_day_name;
    private String return_status;
    private String can_pay_other;
    private String presell_type;
    private String aigo;
    private int order_type;
    private String virtual_money;
    private String image;
    private String merge_status;
    private int order_status;
    private String mobile;
    /**
     * pay_msg and payment_detail are public as well as having accessors, so code can replace them
     * directly. The setters add nothing beyond assignment.
     */
    public PayMsg pay_msg;
    public PaymentDetail payment_detail;
    /**
     * Held by reference: setProducts stores the caller's list and getProducts returns that same
     * list, so changes through either side are shared.
     */
    private List<ProductInfo> products;

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getPay_time_to() {
        return pay_time_to;
    }

    public void setPay_time_to(String pay_time_to) {
        this.pay_time_to = pay_time_to;
    }

    public String getVirtual_integral() {
        return virtual_integral;
    }

    public void setVirtual_integral(String virtual_integral) {
        this.virtual_integral = virtual_integral;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPay_time_from() {
        return pay_time_from;
    }

    public void setPay_time_from(String pay_time_from) {
        this.pay_time_from = pay_time_from;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getTransport_day() {
        return transport_day;
    }

    public void setTransport_day(String transport_day) {
        this.transport_day = transport_day;
    }

    public String getTransport_id() {
        return transport_id;
    }

    public void setTransport_id(String transport_id) {
        this.transport_id = transport_id;
    }

    public String getEx_fav_money() {
        return ex_fav_money;
    }

    public void setEx_fav_money(String ex_fav_money) {
        this.ex_fav_money = ex_fav_money;
    }

    public String getModify_status() {
        return modify_status;
    }

    public void setModify_status(String modify_status) {
        this.modify_status = modify_status;
    }

    /**
     * Returns 0.0 when money was never set, which cannot be told apart from a real zero amount.
     */
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public String getParent_status() {
        return parent_status;
    }

    public void setParent_status(String parent_status) {
        this.parent_status = parent_status;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }

    public String getCan_cancel() {
        return can_cancel;
    }

    public void setCan_cancel(String can_cancel) {
        this.can_cancel = can_cancel;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getSpecial_type() {
        return special_type;
    }

    public void setSpecial_type(String special_type) {
        this.special_type = special_type;
    }

    public String getRefund_rules() {
        return refund_rules;
    }

    public void setRefund_rules(String refund_rules) {
        this.refund_rules = refund_rules;
    }

    public String getCancel_status() {
        return cancel_status;
    }

    public void setCancel_status(String cancel_status) {
        this.cancel_status = cancel_status;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCan_pay() {
        return can_pay;
    }

    public void setCan_pay(String can_pay) {
        this.can_pay = can_pay;
    }

    public PayMsg getPay_msg() {
        return pay_msg;
    }

    public void setPay_msg(PayMsg pay_msg) {
        this.pay_msg = pay_msg;
    }

    public String getOrder_type_name() {
        return order_type_name;
    }

    public void setOrder_type_name(String order_type_name) {
        this.order_type_name = order_type_name;
    }

    public String getSale_start_time() {
        return sale_start_time;
    }

    public void setSale_start_time(String sale_start_time) {
        this.sale_start_time = sale_start_time;
    }

    public String getRemaining_pay_time() {
        return remaining_pay_time;
    }

    public void setRemaining_pay_time(String remaining_pay_time) {
        this.remaining_pay_time = remaining_pay_time;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public PaymentDetail getPayment_detail() {
        return payment_detail;
    }

    public void setPayment_detail(PaymentDetail payment_detail) {
        this.payment_detail = payment_detail;
    }

    /**
     * Returns 0 if pay_type was never set.
     */
    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getReturn_status() {
        return return_status;
    }

    public void setReturn_status(String return_status) {
        this.return_status = return_status;
    }

    public String getCan_pay_other() {
        return can_pay_other;
    }

    public void setCan_pay_other(String can_pay_other) {
        this.can_pay_other = can_pay_other;
    }

    public String getPresell_type() {
        return presell_type;
    }

    public void setPresell_type(String presell_type) {
        this.presell_type = presell_type;
    }

    public String getAigo() {
        return aigo;
    }

    public void setAigo(String aigo) {
        this.aigo = aigo;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getVirtual_money() {
        return virtual_money;
    }

    public void setVirtual_money(String virtual_money) {
        this.virtual_money = virtual_money;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMerge_status() {
        return merge_status;
    }

    public void setMerge_status(String merge_status) {
        this.merge_status = merge_status;
    }

    /**
     * Returns 0 when unset. order_status_name is not derived from this value.
     */
    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<ProductInfo> getProducts() {
        return products;
    }

    public void setProducts(List<ProductInfo> products) {
        this.products = products;
    }

    /**
     * Kept separately from order_code. The two fields are set independently and nothing links
     * them.
     */
    private String order_sn;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }



}
