/*
 * Mutable bean for one region row. All fourteen fields have setters, but only regionId,
 * regionName, regionCode and fullName have getters. The other ten can be set and kept in the
 * object, but nothing in this class reads them back.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 地区（Region.sqlite 的一行，属性名即列名）。
 */
public class RegionInfo implements Serializable {
    /**
     * The ids here are int, unlike the long Ids of the other models, so they are limited to 32-bit
     * values.
     */
    private int regionId;
    private String regionName;
    private String regionCode;
    private String regionShortCode;
    private int regionOrder;
    private int parentId;
    private int lvl;
    private String regionNamePY;
    private String regionShortNamePY;
    private String fullName;
    private String fullName2;
    private String subFullName;
    private String fullId;
    private String fullCode;

    public int getRegionId() { return regionId; }
    public void setRegionId(int regionId) { this.regionId = regionId; }

    public String getRegionName() { return regionName; }
    public void setRegionName(String regionName) { this.regionName = regionName; }

    public String getRegionCode() { return regionCode; }
    public void setRegionCode(String regionCode) { this.regionCode = regionCode; }

    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }

    /**
     * The setters from here down write fields that no method of this class returns. Those values
     * only leave the object when the whole object is serialized.
     */
    public void setRegionShortCode(String regionShortCode) { this.regionShortCode = regionShortCode; }
    public void setRegionOrder(int regionOrder) { this.regionOrder = regionOrder; }
    public void setParentId(int parentId) { this.parentId = parentId; }
    public void setLvl(int lvl) { this.lvl = lvl; }
    public void setRegionNamePY(String regionNamePY) { this.regionNamePY = regionNamePY; }
    public void setRegionShortNamePY(String regionShortNamePY) { this.regionShortNamePY = regionShortNamePY; }
    public void setFullName2(String fullName2) { this.fullName2 = fullName2; }
    public void setSubFullName(String subFullName) { this.subFullName = subFullName; }
    public void setFullId(String fullId) { this.fullId = fullId; }
    public void setFullCode(String fullCode) { this.fullCode = fullCode; }
}
