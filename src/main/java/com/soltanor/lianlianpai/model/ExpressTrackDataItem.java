/*
 * One tracking entry; the field context holds the entry's text and is not an Android Context.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 一条物流跟踪记录：时间和说明。
 */
public class ExpressTrackDataItem implements Serializable {
    private String time;
    private String context;

    public String getTime() { return time; }
    public String getContext() { return context; }
}
