/*
 * Plain serializable record for one sales attribute of a product, holding the product and catalog
 * it belongs to, an attribute name and its value with icon, and two sort keys. It contains only
 * fields with matching getters and setters, with no validation or derived values, so every value
 * is exactly what the last setter stored. Numeric fields start at zero and string fields at null
 * until set.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 商品销售属性
 */
public class SalesAttribute implements Serializable {
    /**
     * The field name begins with a capital letter while its accessors are getId and setId, so
     * anything mapping by field name sees "Id" but bean tools see "id".
     */
    private long Id;            //销售属性ID
    private long Product_Id;    //商品id
    private String productCode; //商品编码
    private long Catalog_Id;    //所属分类ID
    private long SalesAttributeName_Id; //分类属性ID
    private String name;        //分类属性名称
    private long SalesAttributeValue_Id; //分类属性值ID
    private String valueName;   //分类属性值名称
    private String valueIcon;   //分类属性值图标
    private String value;       //属性值
    /**
     * Sort key for the attribute name; nothing in this class orders by it, so callers must apply
     * the ordering themselves.
     */
    private int seqName;        //分类属性名称排序
    /**
     * Sort key for the attribute value within its name, likewise only stored here and never
     * compared.
     */
    private int seqValue;       //分类属性值排序

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getProduct_Id() {
        return Product_Id;
    }

    public void setProduct_Id(long product_Id) {
        Product_Id = product_Id;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public long getCatalog_Id() {
        return Catalog_Id;
    }

    public void setCatalog_Id(long catalog_Id) {
        Catalog_Id = catalog_Id;
    }

    public long getSalesAttributeName_Id() {
        return SalesAttributeName_Id;
    }

    public void setSalesAttributeName_Id(long salesAttributeName_Id) {
        SalesAttributeName_Id = salesAttributeName_Id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSalesAttributeValue_Id() {
        return SalesAttributeValue_Id;
    }

    public void setSalesAttributeValue_Id(long salesAttributeValue_Id) {
        SalesAttributeValue_Id = salesAttributeValue_Id;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getValueIcon() {
        return valueIcon;
    }

    public void setValueIcon(String valueIcon) {
        this.valueIcon = valueIcon;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSeqName() {
        return seqName;
    }

    public void setSeqName(int seqName) {
        this.seqName = seqName;
    }

    public int getSeqValue() {
        return seqValue;
    }

    public void setSeqValue(int seqValue) {
        this.seqValue = seqValue;
    }


}
