/*
 * Serializable record of a coupon bound to a member, holding identity, integer amounts,
 * descriptive text and date strings. Setters for the time fields replace every 'T' with a space as
 * they store. The active-date getters also remove the text "00:00:00" when they return a value.
 * calculateAmount sums the amount field over a list of coupons.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberCoupon implements Serializable {
    private long Id;
    private String merchantId;
    private String couponNumber;
    private String couponCompanyId;
    private CouponType type;
    /**
     * Amounts are ints. calculateAmount adds them into a double.
     */
    private int initAmount;
    private int amount;
    private int minUseAmount;
    private String image;
    private String name;
    private String suffixName;

    private String descriptions;
    private String activeStartDate;
    private String activeEndDate;

    private String updatedTime;
    private String insertedTime;
    private String insertedBy;
    private String updatedBy;
    private long memberId;
    private long Coupon_Id;

    private String boundDate;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public String getCouponCompanyId() {
        return couponCompanyId;
    }

    public void setCouponCompanyId(String couponCompanyId) {
        this.couponCompanyId = couponCompanyId;
    }

    public CouponType getType() {
        return type;
    }

    public void setType(CouponType type) {
        this.type = type;
    }

    public int getInitAmount() {
        return initAmount;
    }

    public void setInitAmount(int initAmount) {
        this.initAmount = initAmount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMinUseAmount() {
        return minUseAmount;
    }

    public void setMinUseAmount(int minUseAmount) {
        this.minUseAmount = minUseAmount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuffixName() {
        return suffixName;
    }

    public void setSuffixName(String suffixName) {
        this.suffixName = suffixName;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getActiveStartDate() {
        // Every "00:00:00" is removed, so a value whose time part is midnight comes back as the
        // date followed by a trailing space. This throws NullPointerException if the field was
        // never set.
        return activeStartDate.replace("00:00:00", "");
    }

    public void setActiveStartDate(String activeStartDate) {
        // Every 'T' becomes a space, not just a date-time separator. A null argument throws
        // NullPointerException.
        this.activeStartDate = activeStartDate.replace("T", " ");
    }

    public String getActiveEndDate() {
        return activeEndDate.replace("00:00:00", "");
    }

    public void setActiveEndDate(String activeEndDate) {
        this.activeEndDate = activeEndDate.replace("T", " ");
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        // Replaces 'T' with a space as setActiveStartDate does, and also throws on null.
        this.updatedTime = updatedTime.replace("T", " ");
    }

    public String getInsertedTime() {
        return insertedTime;
    }

    public void setInsertedTime(String insertedTime) {
        this.insertedTime = insertedTime.replace("T", " ");
    }

    public String getInsertedBy() {
        return insertedBy;
    }

    public void setInsertedBy(String insertedBy) {
        this.insertedBy = insertedBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getCoupon_Id() {
        return Coupon_Id;
    }

    public void setCoupon_Id(long coupon_Id) {
        Coupon_Id = coupon_Id;
    }

    public String getBoundDate() {
        // Calls replace on the stored field, so this throws NullPointerException if setBoundDate
        // was never called.
        return boundDate.replace("T", " ");
    }

    public void setBoundDate(String boundDate) {
        this.boundDate = boundDate.replace("T", " ");
    }

    /**
     * Adds each coupon's int amount to a double accumulator. The int is widened on each addition,
     * so large totals do not wrap as int arithmetic would. Example: amounts 5, 10 and 20 give
     * 35.0. An empty list gives 0.0, and a null list or element throws NullPointerException.
     */
    public static double calculateAmount(ArrayList<MemberCoupon> coupons) {
        double amount = 0;
        for (MemberCoupon coupon : coupons) {
            amount = amount + coupon.amount;
        }
        return amount;
    }
}
