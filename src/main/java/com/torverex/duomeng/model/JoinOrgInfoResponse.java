/*
 * Reply holder whose info field reuses ApplyJoinClubRequest, so earlier answers come back in the
 * same shape as the form that is sent.
 */
package com.torverex.duomeng.model;

/**
 * 上次申请加入球迷会时填写的资料
 */
public class JoinOrgInfoResponse {
	String state;
	ApplyJoinClubRequest info;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ApplyJoinClubRequest getInfo() {
		return info;
	}

	public void setInfo(ApplyJoinClubRequest info) {
		this.info = info;
	}
}
