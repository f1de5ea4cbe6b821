/*
 * Groups a user, an organization entity, a list of member users, express info and a state string
 * into one Serializable object with plain accessors.
 */
package com.torverex.duomeng.model;

import java.io.Serializable;
import java.util.List;

public class UserInfoResponse implements Serializable {
	/**
	 * This is a fixed serial version id. Serialization writes every field, so each referenced
	 * entity type must itself be serializable or writing an instance fails. Changing this id makes
	 * earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 4L;
	UserEntity user;
	OrganizationEntity my_org;
	List<UserEntity> member_list;
	ExpressInfoEntity expressInfo;
	String state;
	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public OrganizationEntity getMy_org() {
		return my_org;
	}

	public void setMy_org(OrganizationEntity my_org) {
		this.my_org = my_org;
	}

	public List<UserEntity> getMember_list() {
		return member_list;
	}

	public void setMember_list(List<UserEntity> member_list) {
		this.member_list = member_list;
	}

	public ExpressInfoEntity getExpressInfo() {
		return expressInfo;
	}

	public void setExpressInfo(ExpressInfoEntity expressInfo) {
		this.expressInfo = expressInfo;
	}
}
