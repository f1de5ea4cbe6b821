/*
 * Reply holder for one activity's detail: a String state code plus the ActivityEntity, read and
 * written through plain accessors.
 */
package com.torverex.duomeng.model;

/**
 * 活动详情
 */
public class ActivitiesDetailResponse {
	String state;
	ActivityEntity activity;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ActivityEntity getActivity() {
		return activity;
	}

	public void setActivity(ActivityEntity activity) {
		this.activity = activity;
	}
}
