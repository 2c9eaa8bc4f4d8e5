/*
 * Carries the money figures and refund rules of an order return as doubles and a list of strings,
 * with one getter and setter per field. No method combines the amounts; each total is taken as
 * supplied.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;
import java.util.ArrayList;

//"return_data": 退货数据	 
public class ReturnData implements Serializable{
	private double active_money; //优惠主币
	private double coupon_money; //优惠券
	/**
	 * Like the other doubles here, it reads 0.0 when never set.
	 */
	private double money;
	private double pay_money; //支付的钱
	private double return_back_carriage; //退回的运费金额
	private double return_carriage; //退款运费金额
	/**
	 * getReturn_rules hands back the stored list itself, and it is null until set, so callers
	 * check for null, and any change they make is shared with this object.
	 */
	private ArrayList<String> return_rules; //退货退款	 退款政策
	private double total_money; //优惠金额
	public double getActive_money() {
		return active_money;
	}
	public double getCoupon_money() {
		return coupon_money;
	}
	public double getMoney() {
		return money;
	}
	public double getPay_money() {
		return pay_money;
	}
	public double getReturn_back_carriage() {
		return return_back_carriage;
	}
	public double getReturn_carriage() {
		return return_carriage;
	}
	public ArrayList<String> getReturn_rules() {
		return return_rules;
	}
	public double getTotal_money() {
		return total_money;
	}
	public void setActive_money(double active_money) {
		this.active_money = active_money;
	}
	public void setCoupon_money(double coupon_money) {
		this.coupon_money = coupon_money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public void setPay_money(double pay_money) {
		this.pay_money = pay_money;
	}
	public void setReturn_back_carriage(double return_back_carriage) {
		this.return_back_carriage = return_back_carriage;
	}
	public void setReturn_carriage(double return_carriage) {
		this.return_carriage = return_carriage;
	}
	public void setReturn_rules(ArrayList<String> return_rules) {
		this.return_rules = return_rules;
	}
	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}
	
}
