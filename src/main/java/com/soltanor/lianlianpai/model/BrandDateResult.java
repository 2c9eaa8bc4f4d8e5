/*
 * Holds a response code and a list of dated groups; each BrandDateItemResult carries a title, a
 * status, a day or night flag and its own list of brand entries.
 */
package com.soltanor.lianlianpai.model;

import java.util.ArrayList;

public class BrandDateResult {
	public int code;
	public ArrayList<BrandDateItemResult> data;

	public int getCode() {
		return code;
	}

	public ArrayList<BrandDateItemResult> getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(ArrayList<BrandDateItemResult> data) {
		this.data = data;
	}

	/**
	 * Static nested, so items can be created without a BrandDateResult instance. Its status can be
	 * read through getStatus but has no setter.
	 */
	public static class BrandDateItemResult {
        public int c3_brand_status;
        public String title;
		public ArrayList<DateOfVipshopResult> brands;
		public int nightFlag; // 0:白天 1：夜场

		public ArrayList<DateOfVipshopResult> getBrands() {
			return brands;
		}

		public int getNightFlag() {
			return nightFlag;
		}

        public int getStatus() {
            return c3_brand_status;
        }

		public String getTitle() {
			return title;
		}

		public void setBrands(ArrayList<DateOfVipshopResult> brands) {
			this.brands = brands;
		}

		public void setNightFlag(int nightFlag) {
			this.nightFlag = nightFlag;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
