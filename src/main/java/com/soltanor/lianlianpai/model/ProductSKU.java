/*
 * Read-only value holder for one SKU. The class declares getters only, with no setters and no
 * constructor, so nothing in it assigns the fields. Until something outside the class fills them,
 * they stay at 0, false or null.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 商品SKU：尺寸、颜色（及其属性值Id）、价格、库存和重量。
 */
public class ProductSKU implements Serializable {
    /**
     * Unlike the other fields, this name starts with a capital letter; getId reads it.
     */
    private long Id;
    private String name;
    private double price;
    private double originalPrice;
    private int inventoryAmount;
    private double weight;
    private boolean isDefault;
    private String size;
    private long sizeValueId;
    private String color;
    private long colorValueId;

    public long getId() { return Id; }
    public String getName() { return name; }
    public double getPrice() { return price; }
    public double getOriginalPrice() { return originalPrice; }
    public int getInventoryAmount() { return inventoryAmount; }
    public double getWeight() { return weight; }
    public boolean isDefault() { return isDefault; }
    public String getSize() { return size; }
    public long getSizeValueId() { return sizeValueId; }
    public String getColor() { return color; }
    public long getColorValueId() { return colorValueId; }
}
