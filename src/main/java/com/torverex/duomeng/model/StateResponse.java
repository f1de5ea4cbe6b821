/*
 * Response bean for calls that return nothing but a status string.
 */
package com.torverex.duomeng.model;

/**
 * 只有 state 的返回
 */
public class StateResponse {
	String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
