/*
 * Payment methods, each carrying the int code given in its constructor; value() returns that code
 * and valueOf(int) maps a code back to its constant.
 */
package com.soltanor.lianlianpai.model;

/**
 * 描述：支付类型
 */
public enum PayType {
	PayTypeBankQuick(0),		// 银联快捷支付
	PayTypeWechat(1), 			// 微信
	PayTypeAlipay(2), 			// 支付宝
	PayTypeCOB(3), 				// 货到付款
	PayTypeCOBCash(4), 			// 货到付款 现金
	PayTypeCOBSwipeCard(5), 	// 货到付款 POS
	
	PayTypeNone(99);			// 无支付信息

	private int value = 0;

	private PayType(int value) {
		this.value = value;
	}
	
    /**
     * Unknown codes such as 6 return null rather than throwing. A new constant needs its own case
     * here, or its code maps to null.
     */
    public static PayType valueOf(int value) {
        switch (value) {
        case 0:
            return PayTypeBankQuick;
        case 1:
            return PayTypeWechat;
        case 2:
            return PayTypeAlipay;
        case 3:
            return PayTypeCOB;
        case 4:
            return PayTypeCOBCash;
        case 5:
            return PayTypeCOBSwipeCard;
        case 99:
            return PayTypeNone;
        default:
            return null;
        }
    }
    
    public int value() {
        return this.value;
    }
}
