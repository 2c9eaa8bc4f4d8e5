/*
 * Orders ProductInfo objects by discount price, ascending or descending as chosen when
 * constructed.
 */
package com.soltanor.lianlianpai.util;

import com.soltanor.lianlianpai.model.ProductInfo;

import java.util.Comparator;

public class SortByDiscountComparator implements Comparator {

	private boolean isAsc; // 是否升序排序.

	public SortByDiscountComparator(boolean isAsc) {
		this.isAsc = isAsc;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		ProductInfo g1 = (ProductInfo) lhs;
		ProductInfo g2 = (ProductInfo) rhs;
		// Descending swaps the arguments, so prices 5.0 and 8.0 sort as 8.0, then 5.0.
		return isAsc ? Double.compare(g1.getDiscountPrice(), g2.getDiscountPrice())
				: Double.compare(g2.getDiscountPrice(), g1.getDiscountPrice());
	}

}
