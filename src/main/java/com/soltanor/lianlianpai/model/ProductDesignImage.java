/*
 * Links a design image path to its product Id. getArrayByJsonArray builds a fixed-size array from
 * a JSON array.
 */
package com.soltanor.lianlianpai.model;

import com.soltanor.lianlianpai.common.tools.JSONHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;

/**
 * 商品的窗帘设计图。
 */
public class ProductDesignImage implements Serializable {
    private long productId;
    private String image;

    public long getProductId() { return productId; }
    public void setProductId(long productId) { this.productId = productId; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    /**
     * The array has exactly the JSON array's length, and slot i holds element i; if one element
     * fails, JSONException is thrown and no array is returned.
     */
    public static ProductDesignImage[] getArrayByJsonArray(JSONArray array) throws JSONException {
        ProductDesignImage[] images = new ProductDesignImage[array.length()];
        for (int i = 0; i < images.length; i++) {
            images[i] = JSONHelper.parseObject(array.getJSONObject(i), ProductDesignImage.class);
        }
        return images;
    }
}
