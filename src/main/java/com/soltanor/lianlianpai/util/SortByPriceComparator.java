/*
 * Orders ProductInfo objects by original price, ascending or descending as chosen when
 * constructed.
 */
package com.soltanor.lianlianpai.util;

import com.soltanor.lianlianpai.model.ProductInfo;

import java.util.Comparator;

public class SortByPriceComparator implements Comparator {

	private boolean isAsc; // 是否升序排序.

	public SortByPriceComparator(boolean isAsc) {
		this.isAsc = isAsc;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		ProductInfo g1 = (ProductInfo) lhs;
		ProductInfo g2 = (ProductInfo) rhs;
		// Double.compare gives a consistent order for any two doubles; descending swaps the
		// arguments, putting 8.0 before 5.0.
		return isAsc ? Double.compare(g1.getOriginalPrice(), g2.getOriginalPrice())
				: Double.compare(g2.getOriginalPrice(), g1.getOriginalPrice());
	}

}
