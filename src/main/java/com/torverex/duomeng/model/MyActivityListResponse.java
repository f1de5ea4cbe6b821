/*
 * Response bean holding a status string and the ActivityEntity list under my_activity, each filled
 * through its setter by a JSON binder.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 某用户参加的活动
 */
public class MyActivityListResponse {
	String state;
	List<ActivityEntity> my_activity;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<ActivityEntity> getMy_activity() {
		return my_activity;
	}

	public void setMy_activity(List<ActivityEntity> my_activity) {
		this.my_activity = my_activity;
	}
}
