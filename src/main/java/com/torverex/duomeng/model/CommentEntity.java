/*
 * Holds one comment as a plain bean of string values plus a nested ReplyEntity in reply_user.
 * Setters store what they get and getters return it unchanged, with no validation or derived
 * values. Unlike ActivityEntity it does not implement Serializable, so it cannot be written with
 * Java object serialisation as it stands.
 */
package com.torverex.duomeng.model;

public class CommentEntity {

	/**
	 * Package-access fields can be set directly from other classes in the model package, bypassing
	 * the setters.
	 */
	String comment_id;
	String app_id;
	String comment_type;
	String comment_object_id;
	String comment_subject_id;
	/**
	 * comment_time is kept as text with no format enforced, so sorting comments by time requires
	 * parsing it first.
	 */
	String comment_time;
	String comment_content;
	String comment_subject_name;
	String comment_subject_avatar;
	/**
	 * The like count is a string, so updating it after a like means parsing, adjusting and storing
	 * the new text. is_liked is likewise a string flag rather than a boolean.
	 */
	String comment_like_count;
	String is_liked;
	/**
	 * This is a nested object rather than a string, and it stays null until set, so callers
	 * reading reply details should check it before dereferencing.
	 */
	ReplyEntity reply_user;
	String reply_type;
	String gender;
	String identity;
	
	
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getComment_type() {
		return comment_type;
	}
	public void setComment_type(String comment_type) {
		this.comment_type = comment_type;
	}
	public String getComment_object_id() {
		return comment_object_id;
	}
	public void setComment_object_id(String comment_object_id) {
		this.comment_object_id = comment_object_id;
	}
	public String getComment_subject_id() {
		return comment_subject_id;
	}
	public void setComment_subject_id(String comment_subject_id) {
		this.comment_subject_id = comment_subject_id;
	}
	public String getComment_time() {
		return comment_time;
	}
	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getComment_subject_name() {
		return comment_subject_name;
	}
	public void setComment_subject_name(String comment_subject_name) {
		this.comment_subject_name = comment_subject_name;
	}
	public String getComment_subject_avatar() {
		return comment_subject_avatar;
	}
	public void setComment_subject_avatar(String comment_subject_avatar) {
		this.comment_subject_avatar = comment_subject_avatar;
	}
	public String getComment_like_count() {
		return comment_like_count;
	}
	public void setComment_like_count(String comment_like_count) {
		this.comment_like_count = comment_like_count;
	}
	public String getIs_liked() {
		return is_liked;
	}
	public void setIs_liked(String is_liked) {
		this.is_liked = is_liked;
	}
	public ReplyEntity getReply_user() {
		return reply_user;
	}
	public void setReply_user(ReplyEntity reply_user) {
		this.reply_user = reply_user;
	}
	public String getReply_type() {
		return reply_type;
	}
	public void setReply_type(String reply_type) {
		this.reply_type = reply_type;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}

	
	
	
}
