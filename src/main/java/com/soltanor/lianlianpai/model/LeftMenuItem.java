/*
 * A menu entry with a name and a seq number, plus a tab list added by the client.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 左侧菜单项；topTabItems 由客户端在解析后填入。
 */
public class LeftMenuItem implements Serializable {
    private String name;
    private int seq;
    /**
     * Public and null until the client fills it.
     */
    public ArrayList<TopTabItem> topTabItems;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public int getSeq() { return seq; }
}
