/*
 * Holds one shopping-cart line: a product, its chosen SKU, a quantity, a money amount, an add time
 * and a selection flag. changeQuantity is the one method that keeps amount tied to quantity and
 * the SKU price, while the plain setters change each field on its own.
 */
package com.soltanor.lianlianpai.model;

import com.soltanor.lianlianpai.util.CommonUtil;

import java.io.Serializable;

/**
 * 购物车商品的实体类
 */

public class CartProduct implements Serializable{

    private double amount;
    private int quantity;
    private double customHeight;
    private String addTime;
    private ProductSKU sku;
    private ProductInfo product;

    private boolean isSelected;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public ProductInfo getProduct() {
        return product;
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }

    public ProductSKU getSku() {
        return sku;
    }

    public void setSku(ProductSKU sku) {
        this.sku = sku;
    }

    public double getCustomHeight() {
        return customHeight;
    }

    public void setCustomHeight(double customHeight) {
        this.customHeight = customHeight;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Changes only the count; unlike changeQuantity, it leaves amount at its old value.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * sku must be set beforehand, or sku.getPrice() throws a NullPointerException. For example, a
     * price of 19.5 and a quantity of 3 give an amount of 58.5. addTime is also reset to the
     * current date string.
     */
    public void changeQuantity(int quantity) {
        this.quantity = quantity;

        // 更新数量时要重新计算金额
        this.amount = sku.getPrice() * this.quantity;
        // 将addTime的值更新为当前时间
        this.addTime = CommonUtil.getNowDateStr();
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
