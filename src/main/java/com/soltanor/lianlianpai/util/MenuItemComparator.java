/*
 * Orders LeftMenuItem objects by ascending seq, so sorting a menu list puts seq 1 before seq 3.
 */
package com.soltanor.lianlianpai.util;

import com.soltanor.lianlianpai.model.LeftMenuItem;

import java.util.Comparator;

public class MenuItemComparator implements Comparator {
	public int compare(Object lhs, Object rhs) {
		LeftMenuItem item1 = (LeftMenuItem) lhs;
		LeftMenuItem item2 = (LeftMenuItem) rhs;
		return item1.getSeq() > item2.getSeq() ? 1 : item1.getSeq() == item2
				.getSeq() ? 0 : -1;
	}
}
