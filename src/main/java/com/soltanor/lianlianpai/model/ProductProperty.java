/*
 * Describes one property attached to a product: ids for the product, catalog, property name and
 * value, the matching text and control-type strings, a seq int and a hidden flag. Every member is
 * a plain field with a getter and setter. The long fields and seq default to 0 and the strings to
 * null, so an unset property reads as 0 or null.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 类属性实体类
 */
public class ProductProperty implements Serializable {
	private long Id = 0;
	public long getId() {
		return Id;
	}
	/**
	 * The parameter id differs from the field Id only in case, so the bare assignment reaches the
	 * field; the same holds for the other capitalized fields below.
	 */
	public void setId(long id) {
		Id = id;
	}
	
	private long Product_Id = 0;
	public long getProduct_Id() {
		return Product_Id;
	}
	public void setProduct_Id(long product_Id) {
		Product_Id = product_Id;
	}
	
	private String productCode = null;
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	
	private long Catalog_Id = 0;
	public long getCatalog_Id() {
		return Catalog_Id;
	}
	public void setCatalog_Id(long catalog_Id) {
		Catalog_Id = catalog_Id;
	}

	private long PropertyName_Id = 0;
	public long getPropertyName_Id() {
		return PropertyName_Id;
	}
	public void setPropertyName_Id(long propertyName_Id) {
		PropertyName_Id = propertyName_Id;
	}
	
	private String propertyName = null;
	public String getPropertyName() {
		return propertyName;
	}
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	
	private String nameControlType = null;
	public String getNameControlType() {
		return nameControlType;
	}
	public void setNameControlType(String nameControlType) {
		this.nameControlType = nameControlType;
	}
	
	private long PropertyValue_Id = 0;
	public long getPropertyValue_Id() {
		return PropertyValue_Id;
	}
	public void setPropertyValue_Id(long propertyValue_Id) {
		PropertyValue_Id = propertyValue_Id;
	}
	
	private String propertyValue = null;
	public String getPropertyValue() {
		return propertyValue;
	}
	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}
	
	private String valueControlType = null;
	public String getValueControlType() {
		return valueControlType;
	}
	public void setValueControlType(String valueControlType) {
		this.valueControlType = valueControlType;
	}
	
	private int seq = 0;
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	
	private boolean isHidden = false;
	public boolean isHidden() {
		return isHidden;
	}
	/**
	 * The setter is setIsHidden and the reader is isHidden; both use the isHidden field, which
	 * starts false.
	 */
	public void setIsHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

}
