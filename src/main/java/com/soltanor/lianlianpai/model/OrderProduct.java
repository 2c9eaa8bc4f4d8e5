/*
 * One product line of an order. The server fields are read-only, while the selection fields are
 * set by the client when the user picks items to return. getListByJsonArray builds a list from a
 * JSON array.
 */
package com.soltanor.lianlianpai.model;

import com.soltanor.lianlianpai.common.tools.JSONHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单商品。status 是 OrderProductStatus 的 ordinal()；customHeight 为 0 的商品才可退货。
 * isSelected、quantitySelected 是退货时客户端的选择状态。
 */
public class OrderProduct implements Serializable {
    private long Id;
    private long productId;
    private String name;
    private String image;
    private String size;
    private String color;
    private double price;
    private int quantity;
    /**
     * quantityReturn comes from the server, while quantitySelected is the client's current choice;
     * they are separate values.
     */
    private int quantityReturn;
    private int status;
    /**
     * A double compared with == 0 in Order.hasReturnProduct, so only an exact 0 counts as
     * returnable.
     */
    private double customHeight;
    private boolean isSelected;
    private int quantitySelected;

    public long getId() { return Id; }
    public long getProductId() { return productId; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getSize() { return size; }
    public String getColor() { return color; }
    public double getPrice() { return price; }
    public int getQuantity() { return quantity; }
    public int getQuantityReturn() { return quantityReturn; }
    public int getStatus() { return status; }
    public double getCustomHeight() { return customHeight; }

    public boolean isSelected() { return isSelected; }
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }

    public int getQuantitySelected() { return quantitySelected; }
    public void setQuantitySelected(int quantitySelected) { this.quantitySelected = quantitySelected; }

    /**
     * Keeps the array's order; one element that is not an object throws, and no list is returned.
     */
    public static ArrayList<OrderProduct> getListByJsonArray(JSONArray array) throws JSONException {
        ArrayList<OrderProduct> list = new ArrayList<OrderProduct>();
        for (int i = 0; i < array.length(); i++) {
            list.add(JSONHelper.parseObject(array.getJSONObject(i), OrderProduct.class));
        }
        return list;
    }
}
