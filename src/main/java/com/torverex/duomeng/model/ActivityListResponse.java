/*
 * Reply holder that pairs a String state code with a list of ActivityEntity items; the fields use
 * snake_case names that match their accessors.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 活动列表
 */
public class ActivityListResponse {
	String state;
	List<ActivityEntity> activity_list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<ActivityEntity> getActivity_list() {
		return activity_list;
	}

	public void setActivity_list(List<ActivityEntity> activity_list) {
		this.activity_list = activity_list;
	}
}
