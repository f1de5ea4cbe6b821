/*
 * Response bean with a status string and a list of PlayerEntity under list, filled through its
 * setters.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 球员列表
 */
public class PlayerListResponse {
	String state;
	List<PlayerEntity> list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<PlayerEntity> getList() {
		return list;
	}

	public void setList(List<PlayerEntity> list) {
		this.list = list;
	}
}
