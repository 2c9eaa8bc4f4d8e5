/*
 * An order's coupon, with only a helper that turns a JSON array into a list.
 */
package com.soltanor.lianlianpai.model;

import com.soltanor.lianlianpai.common.tools.JSONHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单使用的优惠券。
 */
public class OrderCoupon implements Serializable {

    /**
     * Each element must be a JSON object, or getJSONObject throws JSONException; an empty array
     * gives an empty list.
     */
    public static ArrayList<OrderCoupon> getListByJsonArray(JSONArray array) throws JSONException {
        ArrayList<OrderCoupon> list = new ArrayList<OrderCoupon>();
        for (int i = 0; i < array.length(); i++) {
            list.add(JSONHelper.parseObject(array.getJSONObject(i), OrderCoupon.class));
        }
        return list;
    }
}
