/*
 * Orders TopTabItem objects by ascending seq; equal seq values compare as 0, so a stable sort
 * keeps their order.
 */
package com.soltanor.lianlianpai.util;

import com.soltanor.lianlianpai.model.TopTabItem;

import java.util.Comparator;

public class TopItemComparator implements Comparator {
	public int compare(Object lhs, Object rhs) {
		TopTabItem item1 = (TopTabItem) lhs;
		TopTabItem item2 = (TopTabItem) rhs;
		return item1.getSeq() > item2.getSeq() ? 1 : item1.getSeq() == item2
				.getSeq() ? 0 : -1;
	}
}
