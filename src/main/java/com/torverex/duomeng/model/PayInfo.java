/*
 * Bundles four payment strings set once by the constructor. There are no setters, but the public
 * fields can also be assigned directly.
 */
package com.torverex.duomeng.model;

/**
 * 支付信息
 *
 */

public class PayInfo {
	/**
	 * 订单id
	 */
	public String orderId;
	/**
	 * 订单总价
	 */
	public String totalFee;
	/**
	 * 支付描述
	 */
	public String des;
	/**
	 * 接收支付结果的url
	 */
	public String notify_url;
	
	/**
	 * All four parameters are Strings, so arguments passed in the wrong order still compile.
	 */
	public PayInfo(String orderId,String totalFee,String des,String notify_url){
		this.orderId = orderId;
		this.totalFee = totalFee;
		this.des = des;
		this.notify_url = notify_url;
	}
	
	public String getOrderId() {
		return orderId;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getDes() {
		return des;
	}

	public String getNotify_url() {
		return notify_url;
	}
	
}
