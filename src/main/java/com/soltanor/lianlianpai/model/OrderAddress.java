/*
 * Serializable delivery address of an order; the class itself only reads its three text fields,
 * through getters.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 订单的收货地址。
 */
public class OrderAddress implements Serializable {
    private String recipient;
    private String phone;
    private String addressLine;

    public String getRecipient() { return recipient; }
    public String getPhone() { return phone; }
    public String getAddressLine() { return addressLine; }
}
