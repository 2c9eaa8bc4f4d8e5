/*
 * A product, or an activity when it appears in activity lists. The image paths are kept as
 * separate fields. getAllImages and getAllDesignImages collect them into compact arrays through
 * nonEmpty, keeping field order and dropping values that CommonUtil.jsonStrIsNull flags. viewType
 * is the one field the client sets, and it picks the home list row layout.
 */
package com.soltanor.lianlianpai.model;

import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品（活动列表也用它：Id 为活动Id，title、detail、endTime）。图片都是相对路径：
 * 轮播图为 image、image1..image5，设计图为 designImage1..designImage3。
 * viewType 只在客户端使用，决定首页列表行的布局（0-5）。
 */
public class ProductInfo implements Serializable {
    private long Id;
    private String name;
    private String title;
    private String detail;
    private String adInfo;
    private String endTime;
    private String image;
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;
    private String designImage1;
    private String designImage2;
    private String designImage3;
    /**
     * The detail images have their own getters and are not part of getAllImages.
     */
    private String detailImage1;
    private String detailImage2;
    private String detailImage3;
    private String detailImage4;
    private String detailImage5;
    private double discountPrice;
    private double originalPrice;
    private int inventoryAmount;
    private int commentCount;
    /**
     * Not sent by the server; 0 until setViewType is called.
     */
    private int viewType;

    public long getId() { return Id; }
    public String getName() { return name; }
    public String getTitle() { return title; }
    public String getDetail() { return detail; }
    public String getAdInfo() { return adInfo; }
    public String getEndTime() { return endTime; }
    public String getImage() { return image; }
    public String getDetailImage1() { return detailImage1; }
    public String getDetailImage2() { return detailImage2; }
    public String getDetailImage3() { return detailImage3; }
    public String getDetailImage4() { return detailImage4; }
    public String getDetailImage5() { return detailImage5; }
    public double getDiscountPrice() { return discountPrice; }
    public double getOriginalPrice() { return originalPrice; }
    public int getInventoryAmount() { return inventoryAmount; }
    public int getCommentCount() { return commentCount; }

    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }

    /** 轮播图片（非空的 image、image1..image5） */
    public String[] getAllImages() {
        // The order is fixed. If only image and image2 pass the check, the result is {image,
        // image2}, of length 2.
        return nonEmpty(image, image1, image2, image3, image4, image5);
    }

    /** 设计图片（非空的 designImage1..designImage3） */
    public String[] getAllDesignImages() {
        return nonEmpty(designImage1, designImage2, designImage3);
    }

    /**
     * Keeps each path for which CommonUtil.jsonStrIsNull returns false, in argument order. The
     * result has no gaps, and it is empty when every path is rejected.
     */
    private static String[] nonEmpty(String... paths) {
        ArrayList<String> list = new ArrayList<String>();
        for (String path : paths) {
            if (!CommonUtil.jsonStrIsNull(path)) {
                list.add(path);
            }
        }
        // The target array is sized to the list, so toArray fills it and returns it without
        // allocating again.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Keeps the array's order; an empty array gives an empty list, and an element that is not an
     * object throws JSONException.
     */
    public static ArrayList<ProductInfo> getListByJsonArray(JSONArray array) throws JSONException {
        ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
        for (int i = 0; i < array.length(); i++) {
            list.add(JSONHelper.parseObject(array.getJSONObject(i), ProductInfo.class));
        }
        return list;
    }
}
