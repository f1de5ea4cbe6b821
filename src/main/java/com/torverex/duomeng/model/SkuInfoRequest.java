/*
 * Request bean for one ticket line of an order; its getter names give the JSON keys sku_id,
 * sku_name, sku_num and sku_price.
 */
package com.torverex.duomeng.model;

/**
 * 下单时每种门票的数量（JSON.toJSONString 后作为 skuInfo 参数）
 */
public class SkuInfoRequest {
	String sku_id;
	String sku_name;
	/**
	 * Count and price are strings, so the JSON carries them quoted, for example "sku_num":"2".
	 */
	String sku_num;
	String sku_price;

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

	public String getSku_num() {
		return sku_num;
	}

	public void setSku_num(String sku_num) {
		this.sku_num = sku_num;
	}

	public String getSku_price() {
		return sku_price;
	}

	public void setSku_price(String sku_price) {
		this.sku_price = sku_price;
	}
}
