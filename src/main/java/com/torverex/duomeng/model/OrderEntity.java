package com.torverex.duomeng.model;

/**
 * 订单实体Model
 */
public class OrderEntity {
	
}
