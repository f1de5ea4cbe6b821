package com.torverex.duomeng.event;

/**
 * 评论成功后通知列表更新评论数
 */
public class CommentEvent {
	/** 被评论对象的id */
	public String comment_object_id;
	/** 被评论对象的类型 */
	public String comment_type;
	/** 新增评论数 */
	public int num;
}
