/*
 * Carries a state string and three unread counts, for comments, likes and activities, all held as
 * text. Nothing here converts them to numbers, so a caller that needs arithmetic must parse them
 * and handle a null or non-numeric value itself.
 */
package com.torverex.duomeng.model;

public class UnreadNumMsgResponse {
	
	String state;
	String unread_comment;
	String unread_like;
	String unread_activity;
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getUnread_comment() {
		return unread_comment;
	}
	public void setUnread_comment(String unread_comment) {
		this.unread_comment = unread_comment;
	}
	public String getUnread_like() {
		return unread_like;
	}
	public void setUnread_like(String unread_like) {
		this.unread_like = unread_like;
	}
	public String getUnread_activity() {
		return unread_activity;
	}
	public void setUnread_activity(String unread_activity) {
		this.unread_activity = unread_activity;
	}
	


}
