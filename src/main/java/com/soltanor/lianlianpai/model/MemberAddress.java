/*
 * A saved delivery address, read through getters only. Its values come from outside this class,
 * since it has no setters. Besides the recipient, phone and delivery term, it holds the region
 * both as names and as codes.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 会员收货地址；fullCode 是从省到街道的各级地区编码，以空格分隔。
 */
public class MemberAddress implements Serializable {
    private long Id;
    private String recipient;
    private String phone;
    private String deliveryTerm;
    private String addressTypeName;
    private String fullRegionName;
    private String streetAddress;
    private String regionCode;
    /**
     * Splitting on single spaces gives one code per level from province down, so "a b c" yields
     * three levels.
     */
    private String fullCode;
    private String addressLine;

    public long getId() { return Id; }
    public String getRecipient() { return recipient; }
    public String getPhone() { return phone; }
    public String getDeliveryTerm() { return deliveryTerm; }
    public String getAddressTypeName() { return addressTypeName; }
    public String getFullRegionName() { return fullRegionName; }
    public String getStreetAddress() { return streetAddress; }
    public String getRegionCode() { return regionCode; }
    public String getFullCode() { return fullCode; }
    public String getAddressLine() { return addressLine; }
}
