/*
 * Plain holder read through accessors. The token is a top-level field separate from UserEntity,
 * and state is kept as a String code.
 */
package com.torverex.duomeng.model;

/**
 * 登录/注册返回：token 与用户；失败时 msg 为提示
 */
public class FastLoginResponse {
	String state;
	String msg;
	String token;
	UserEntity user;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}
}
