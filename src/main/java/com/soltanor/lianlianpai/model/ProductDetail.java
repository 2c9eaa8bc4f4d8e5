/*
 * Groups the data for one product: the product itself, its latest comment, SKUs, properties and
 * sales attributes, plus a public VideoUrl string, each held as given by its accessors.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

public class ProductDetail implements Serializable {
	
	private ProductInfo product = null;
	public ProductInfo getProduct() {
		return product;
	}
	public void setProduct(ProductInfo product) {
		this.product = product;
	}

    public String VideoUrl;
	
	private MemberComment lastComment = null;
	public MemberComment getLastComment() {
		return lastComment;
	}
	public void setLastComment(MemberComment lastComment) {
		this.lastComment = lastComment;
	}
	
	/**
	 * The array fields start null, and the getters return the stored arrays themselves, so callers
	 * must check for null and any element change shows through this object.
	 */
	private ProductSKU[] productSKUs = null;
	public ProductSKU[] getProductSKUs() {
		return productSKUs;
	}
	public void setProductSKUs(ProductSKU[] productSKUs) {
		this.productSKUs = productSKUs;
	}
	
	private ProductProperty[] properties = null;
	public ProductProperty[] getProperties() {
		return properties;
	}
	public void setProperties(ProductProperty[] properties) {
		this.properties = properties;
	}

	private SalesAttribute[] salesAttributes = null;
	public SalesAttribute[] getSalesAttributes() {
		return salesAttributes;
	}
	public void setSalesAttributes(SalesAttribute[] salesAttributes) {
		this.salesAttributes = salesAttributes;
	}

}
