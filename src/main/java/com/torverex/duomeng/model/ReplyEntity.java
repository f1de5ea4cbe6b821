/*
 * Bean carrying only the nick name of the user being replied to.
 */
package com.torverex.duomeng.model;

/**
 * 被回复的用户
 */
public class ReplyEntity {
	String nick_name;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
}
