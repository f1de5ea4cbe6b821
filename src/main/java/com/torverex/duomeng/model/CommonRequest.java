/*
 * Shared paging parameters: the caller's uid and token plus p and c, all Strings. TabMeFragment
 * sends parameters with the same names, with p as a zero-based page index and c as the page size.
 */
package com.torverex.duomeng.model;

/**
 * 通用分页请求参数（经 fastjson 转成 Map）
 */
public class CommonRequest {
	String uid;
	String token;
	String p;
	String c;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}
}
