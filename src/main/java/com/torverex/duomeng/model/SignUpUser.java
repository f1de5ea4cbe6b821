/*
 * Extends the user entity with two more text fields, num and skuInfo, kept with plain accessors
 * and no checks on their content.
 */
package com.torverex.duomeng.model;

public class SignUpUser extends UserEntity{
	
	
	private static final long serialVersionUID = -9L;
	String num;
	String skuInfo;
	
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}

	public String getSkuInfo() {
		return skuInfo;
	}

	public void setSkuInfo(String skuInfo) {
		this.skuInfo = skuInfo;
	}
}
