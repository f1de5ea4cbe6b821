/*
 * Response bean holding one PlayerEntity under info, plus a status string, both set through
 * setters.
 */
package com.torverex.duomeng.model;

/**
 * 球员详情
 */
public class PlayerInfoResponse {
	String state;
	PlayerEntity info;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public PlayerEntity getInfo() {
		return info;
	}

	public void setInfo(PlayerEntity info) {
		this.info = info;
	}
}
