/*
 * Serializable bean for one ticket type: id, name and price as strings, plus the count chosen on
 * this device.
 */
package com.torverex.duomeng.model;

import java.io.Serializable;

/**
 * 活动门票种类；ordnum 是本机选的张数（null 即 0）
 * Serializable: held by ActivityEntity.
 */
public class SkuEntity implements Serializable {
	/**
	 * The fixed serialVersionUID lets an ActivityEntity that holds these deserialize after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	String sku_id;
	String sku_name;
	String sku_price;
	String ordnum;

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getSku_name() {
		return sku_name;
	}

	public void setSku_name(String sku_name) {
		this.sku_name = sku_name;
	}

	public String getSku_price() {
		return sku_price;
	}

	public void setSku_price(String sku_price) {
		this.sku_price = sku_price;
	}

	public String getOrdnum() {
		return ordnum;
	}

	public void setOrdnum(String ordnum) {
		this.ordnum = ordnum;
	}
}
