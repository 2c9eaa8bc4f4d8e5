/*
 * Adds no behaviour: OrderProductAdapter receives the context and product list unchanged and does
 * all the work.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;

import com.soltanor.lianlianpai.model.ProductInfo;

import java.util.ArrayList;

/**
 * 退款商品列表：行与订单商品相同，沿用 OrderProductAdapter。
 */
public class ProductReturnAdapter extends OrderProductAdapter {

    public ProductReturnAdapter(Context context, ArrayList<ProductInfo> arrayList) {
        super(context, arrayList);
    }
}
