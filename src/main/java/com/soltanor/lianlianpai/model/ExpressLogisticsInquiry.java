/*
 * The result of one parcel lookup: carrier name, tracking number, a state text and the list of
 * tracking entries.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 快递物流查询结果及跟踪记录。
 */
public class ExpressLogisticsInquiry implements Serializable {
    private String expressCompanyName;
    private String expressNumber;
    private String stateText;
    /**
     * Null unless filled in; callers that loop over it should expect that.
     */
    private ArrayList<ExpressTrackDataItem> expressTrackDataItems;

    public String getExpressCompanyName() { return expressCompanyName; }
    public String getExpressNumber() { return expressNumber; }
    public String getStateText() { return stateText; }
    public ArrayList<ExpressTrackDataItem> getExpressTrackDataItems() { return expressTrackDataItems; }
}
