/*
 * Holds six address and contact strings (province, city, street address, recipient, phone and
 * remarks) with plain accessors and no validation. It is Serializable, so it can be written out
 * with Java serialisation or nested inside other serialised objects.
 */
package com.torverex.duomeng.model;

import java.io.Serializable;

/**
 * 订单快递收获信息
 *
 */
public class ExpressInfoEntity implements Serializable{
	/**
	 * Fixed at 16L. Changing it breaks reading back instances that were serialised before the
	 * change.
	 */
	private static final long serialVersionUID = 16L;
	String province_name;
	String city_name;
	String express_address;
	String express_user;
	String express_phone;
	String remarks;
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getExpress_address() {
		return express_address;
	}
	public void setExpress_address(String express_address) {
		this.express_address = express_address;
	}
	public String getExpress_user() {
		return express_user;
	}
	public void setExpress_user(String express_user) {
		this.express_user = express_user;
	}
	public String getExpress_phone() {
		return express_phone;
	}
	public void setExpress_phone(String express_phone) {
		this.express_phone = express_phone;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
}
