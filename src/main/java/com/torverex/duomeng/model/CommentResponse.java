/*
 * Posting a comment returns only a state code, held as a String.
 */
package com.torverex.duomeng.model;

/**
 * 发表评论的返回
 */
public class CommentResponse {
	String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
