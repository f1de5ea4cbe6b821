/*
 * Reply holder for a comment list: a String state code plus the CommentEntity items, read and
 * written through plain accessors.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListResponse {
	String state;
	List<CommentEntity> comment_list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<CommentEntity> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<CommentEntity> comment_list) {
		this.comment_list = comment_list;
	}
}
