/*
 * Two coupon kinds; reordering them changes each constant's ordinal().
 */
package com.soltanor.lianlianpai.model;

public enum CouponType {

	CouponTypeCash, //现金券

	CouponTypeCoupon, //优惠券


}
