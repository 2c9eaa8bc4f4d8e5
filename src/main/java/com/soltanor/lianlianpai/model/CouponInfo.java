/*
 * Read-only coupon values with getters and no setters; the numbers default to 0 and the strings to
 * null until filled in.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 按券号查询到的优惠券信息。
 */
public class CouponInfo implements Serializable {
    private double amount;
    private String name;
    private String suffixName;
    private int activeDays;

    public double getAmount() { return amount; }
    public String getName() { return name; }
    public String getSuffixName() { return suffixName; }
    public int getActiveDays() { return activeDays; }
}
