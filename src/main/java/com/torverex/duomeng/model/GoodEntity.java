/*
 * Holds one like record as nine strings: its id, app id, type, object and subject ids, the
 * subject's name and avatar, a time and a check status. The accessors only store and return values
 * without validation, and the class is not Serializable.
 */
package com.torverex.duomeng.model;

public class GoodEntity {

	String like_id;
	String app_id;
	String like_type;
	String like_object_id;
	String like_subject_id;
	/**
	 * like_time is raw text, so comparing or sorting likes by time requires parsing it.
	 */
	String like_time;
	/**
	 * check_status is a string whose values are not interpreted anywhere in this class.
	 */
	String check_status;
	String like_subject_name;
	String like_subject_avatar;
	
	public String getLike_id() {
		return like_id;
	}
	public void setLike_id(String like_id) {
		this.like_id = like_id;
	}
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getLike_type() {
		return like_type;
	}
	public void setLike_type(String like_type) {
		this.like_type = like_type;
	}
	public String getLike_object_id() {
		return like_object_id;
	}
	public void setLike_object_id(String like_object_id) {
		this.like_object_id = like_object_id;
	}
	public String getLike_subject_id() {
		return like_subject_id;
	}
	public void setLike_subject_id(String like_subject_id) {
		this.like_subject_id = like_subject_id;
	}
	public String getLike_time() {
		return like_time;
	}
	public void setLike_time(String like_time) {
		this.like_time = like_time;
	}
	public String getCheck_status() {
		return check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public String getLike_subject_name() {
		return like_subject_name;
	}
	public void setLike_subject_name(String like_subject_name) {
		this.like_subject_name = like_subject_name;
	}
	public String getLike_subject_avatar() {
		return like_subject_avatar;
	}
	public void setLike_subject_avatar(String like_subject_avatar) {
		this.like_subject_avatar = like_subject_avatar;
	}
	
	
}
