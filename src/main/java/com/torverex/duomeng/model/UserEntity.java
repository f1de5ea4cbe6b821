/*
 * Serializable user bean with identity, profile and body fields, all held as strings behind plain
 * getters and setters, so a user can travel inside a Bundle.
 */
package com.torverex.duomeng.model;

import java.io.Serializable;

/**
 * 用户
 * Serializable: UserInfoResponse, OrganizationEntity and the activities put users in Bundles.
 */
public class UserEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps a user written to a Bundle readable after compatible changes
	 * such as added fields.
	 */
	private static final long serialVersionUID = 1L;
	String user_id;
	String nick_name;
	String avatar;
	String gender;
	String city;
	String identity;
	String realName;
	/**
	 * Kept as text; StringUtils.getAge turns a value in yyyy-MM-dd HH:mm:ss form into whole years
	 * and returns 0 for text it cannot parse.
	 */
	String birthday;
	/**
	 * Weight and position are strings too, so any numeric use needs parsing by the caller.
	 */
	String weight;
	String pos;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}
}
