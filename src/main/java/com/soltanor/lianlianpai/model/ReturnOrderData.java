package com.soltanor.lianlianpai.model;

import com.soltanor.lianlianpai.common.tools.JSONHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 退货申请的请求数据。
 */
public class ReturnOrderData {
    private String token;
    private long memberId;
    private long orderId;
    private String returnReason;
    private ArrayList<ReturnProduct> returnProducts;

    public void setToken(String token) { this.token = token; }
    public void setMemberId(long memberId) { this.memberId = memberId; }
    public void setOrderId(long orderId) { this.orderId = orderId; }
    public void setReturnReason(String returnReason) { this.returnReason = returnReason; }
    public void setReturnProducts(ArrayList<ReturnProduct> returnProducts) { this.returnProducts = returnProducts; }

    /**
     * Ids go out as strings, as in OrderSubmitRequest; returnProducts is a JSON array of
     * {orderProductId, quantity}.
     */
    public String toJsonString() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", this.token);
        params.put("memberId", "" + this.memberId);
        params.put("orderId", "" + this.orderId);
        params.put("returnReason", this.returnReason);
        // The list goes in as a list, as in OrderSubmitRequest, so it comes out as a JSON array
        // and quotes or brackets inside the reason stay escaped.
        params.put("returnProducts", returnProducts);

        return JSONHelper.toJSON(params);
    }
}
