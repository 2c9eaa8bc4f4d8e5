/*
 * Holds a status string, a message and one Coupon record. Coupon is a non-static inner class, so
 * creating one needs an enclosing GetCouponResult instance, as in outer.new Coupon(). Both types
 * only store and return values; nothing here checks the status before the data is read.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

public class GetCouponResult implements Serializable {
	/**
	 * Status is kept as a String, so checking it means comparing text, not numbers.
	 */
	private String pms_status;
	private String pms_msg;
	private Coupon pms_data;

	public Coupon getPms_data() {
		return pms_data;
	}

	public String getPms_msg() {
		return pms_msg;
	}

	public String getPms_status() {
		return pms_status;
	}

	public void setPms_data(Coupon pms_data) {
		this.pms_data = pms_data;
	}

	public void setPms_msg(String pms_msg) {
		this.pms_msg = pms_msg;
	}

	public void setPms_status(String pms_status) {
		this.pms_status = pms_status;
	}

	public class Coupon {
		private int active;
		/**
		 * Begin and end times are boxed Long values, so they can be null; unboxing a null into a
		 * long throws a NullPointerException.
		 */
		private Long begin_time;
		private int coupon_field;
		private int coupon_id;
		private String coupon_name;
		private String coupon_sn;
		private String coupon_source;
		/**
		 * coupon_type is a plain int here, and this class does not map it to the CouponType enum.
		 */
		private int coupon_type;
		private Long end_time;
		private int limit;
		private int rest;
		private int use_limit;


		public int getActive() {
			return active;
		}

		public Long getBegin_time() {
			return begin_time;
		}

		public int getCoupon_field() {
			return coupon_field;
		}

		public int getCoupon_id() {
			return coupon_id;
		}

		public String getCoupon_name() {
			return coupon_name;
		}

		public String getCoupon_sn() {
			return coupon_sn;
		}

		public String getCoupon_source() {
			return coupon_source;
		}

		public int getCoupon_type() {
			return coupon_type;
		}

		public Long getEnd_time() {
			return end_time;
		}

		public int getLimit() {
			return limit;
		}

		public int getRest() {
			return rest;
		}

		public int getUse_limit() {
			return use_limit;
		}

		public void setActive(int active) {
			this.active = active;
		}

		public void setBegin_time(Long begin_time) {
			this.begin_time = begin_time;
		}

		public void setCoupon_field(int coupon_field) {
			this.coupon_field = coupon_field;
		}

		public void setCoupon_id(int coupon_id) {
			this.coupon_id = coupon_id;
		}

		public void setCoupon_name(String coupon_name) {
			this.coupon_name = coupon_name;
		}

		public void setCoupon_sn(String coupon_sn) {
			this.coupon_sn = coupon_sn;
		}

		public void setCoupon_source(String coupon_source) {
			this.coupon_source = coupon_source;
		}

		public void setCoupon_type(int coupon_type) {
			this.coupon_type = coupon_type;
		}

		public void setEnd_time(Long end_time) {
			this.end_time = end_time;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}

		public void setRest(int rest) {
			this.rest = rest;
		}

		public void setUse_limit(int use_limit) {
			this.use_limit = use_limit;
		}
	}
}
