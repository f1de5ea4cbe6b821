/*
 * Reply holder for club members. The entries reuse SignUpUser, the same type used for activity
 * sign-ups, so both lists have one item shape.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 球迷会成员列表
 */
public class MembersListResponse {
	String state;
	List<SignUpUser> member_list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<SignUpUser> getMember_list() {
		return member_list;
	}

	public void setMember_list(List<SignUpUser> member_list) {
		this.member_list = member_list;
	}
}
