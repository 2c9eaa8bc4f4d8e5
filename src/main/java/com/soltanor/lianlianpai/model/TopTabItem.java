/*
 * Read-only tab entry with an Id, a display name and an int seq. It has getters only and no
 * setters or constructor.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 菜单下的顶部Tab，Id 用于查询该Tab的活动列表。
 */
public class TopTabItem implements Serializable {
    private long Id;
    private String name;
    private int seq;

    public long getId() { return Id; }
    public String getName() { return name; }
    public int getSeq() { return seq; }
}
