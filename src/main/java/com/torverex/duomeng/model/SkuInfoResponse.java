/*
 * Wraps a single text field, sku_info, with a getter and setter.
 */
package com.torverex.duomeng.model;

public class SkuInfoResponse {
	
	String sku_info;

	public String getSku_info() {
		return sku_info;
	}

	public void setSku_info(String sku_info) {
		this.sku_info = sku_info;
	}

}
