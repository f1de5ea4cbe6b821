/*
 * Reply holder for likes: a String state code plus the like_list of GoodEntity items.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 点赞列表
 */
public class GoodListResponse {
	String state;
	List<GoodEntity> like_list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<GoodEntity> getLike_list() {
		return like_list;
	}

	public void setLike_list(List<GoodEntity> like_list) {
		this.like_list = like_list;
	}
}
