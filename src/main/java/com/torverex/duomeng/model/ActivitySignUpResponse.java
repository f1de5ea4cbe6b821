/*
 * Reply holder for an activity's sign-ups: a state code, a total and the SignUpUser list. total is
 * kept as a String, so callers parse it before doing arithmetic with it.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 活动报名人员
 */
public class ActivitySignUpResponse {
	String state;
	String total;
	List<SignUpUser> sign_up_list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<SignUpUser> getSign_up_list() {
		return sign_up_list;
	}

	public void setSign_up_list(List<SignUpUser> sign_up_list) {
		this.sign_up_list = sign_up_list;
	}
}
