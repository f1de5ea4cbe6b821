/*
 * Response bean for order creation: a status string, the new order id and a notify address, all
 * kept as strings with plain accessors.
 */
package com.torverex.duomeng.model;

/**
 * 创建订单的返回
 */
public class OrderInfo {
	String state;
	String order_id;
	String notify_url;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
}
