/*
 * One message as received: its id, type, content, time and status, and the sender's id, nickname,
 * avatar and gender, all as Strings. It also has up to five nested objects for whatever the
 * message refers to. The nested feed uses the older FeedEntity rather than FeedEntity1. There are
 * two comment slots, comment and object_comment, both of type CommentEntity. Any nested object
 * missing from the reply stays null, so readers must check before use.
 */
package com.torverex.duomeng.model;

/**
 * 消息
 */
public class MsgEntity {
	String message_id;
	/**
	 * message_type is a String, and this class gives its values no meaning.
	 */
	String message_type;
	String message_content;
	String create_time;
	String status;
	/**
	 * The sender's details are flattened into the message rather than held as a separate user
	 * object.
	 */
	String from_id;
	String from_nick_name;
	String from_avatar;
	String identifying;
	String gender;
	/**
	 * Each of these nested targets may be null when the reply omits it.
	 */
	FeedEntity feed;
	CommentEntity comment;
	CommentEntity object_comment;
	NewsEntity article;
	ActivityEntity activity;

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getFrom_nick_name() {
		return from_nick_name;
	}

	public void setFrom_nick_name(String from_nick_name) {
		this.from_nick_name = from_nick_name;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public void setFrom_avatar(String from_avatar) {
		this.from_avatar = from_avatar;
	}

	public String getIdentifying() {
		return identifying;
	}

	public void setIdentifying(String identifying) {
		this.identifying = identifying;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public FeedEntity getFeed() {
		return feed;
	}

	public void setFeed(FeedEntity feed) {
		this.feed = feed;
	}

	public CommentEntity getComment() {
		return comment;
	}

	public void setComment(CommentEntity comment) {
		this.comment = comment;
	}

	public CommentEntity getObject_comment() {
		return object_comment;
	}

	public void setObject_comment(CommentEntity object_comment) {
		this.object_comment = object_comment;
	}

	public NewsEntity getArticle() {
		return article;
	}

	public void setArticle(NewsEntity article) {
		this.article = article;
	}

	public ActivityEntity getActivity() {
		return activity;
	}

	public void setActivity(ActivityEntity activity) {
		this.activity = activity;
	}
}
