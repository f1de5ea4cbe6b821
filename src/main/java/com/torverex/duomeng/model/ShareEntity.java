/*
 * Holds one share record as nine plain string fields, each with a getter and setter and nothing
 * else. No value is parsed, checked or converted, so times, statuses and types stay exactly as the
 * text that was assigned. A field that was never set reads back as null.
 */
package com.torverex.duomeng.model;

public class ShareEntity {
	
	/**
	 * These fields are package-private, so other classes in this package can read or write them
	 * directly, bypassing the accessors.
	 */
	String app_id;
	String share_object_id;
	String share_time;
	String share_subject_avatar;
	String share_subject_name;
	String check_status;
	String share_type;
	String share_subject_id;
	String share_id;
	
	
	
	public String getShare_id() {
		return share_id;
	}
	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getShare_type() {
		return share_type;
	}
	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}
	public String getShare_object_id() {
		return share_object_id;
	}
	public void setShare_object_id(String share_object_id) {
		this.share_object_id = share_object_id;
	}
	
	public String getShare_subject_id() {
		return share_subject_id;
	}
	public void setShare_subject_id(String share_subject_id) {
		this.share_subject_id = share_subject_id;
	}
	public String getShare_time() {
		return share_time;
	}
	public void setShare_time(String share_time) {
		this.share_time = share_time;
	}
	public String getCheck_status() {
		return check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public String getShare_subject_name() {
		return share_subject_name;
	}
	public void setShare_subject_name(String share_subject_name) {
		this.share_subject_name = share_subject_name;
	}
	public String getShare_subject_avatar() {
		return share_subject_avatar;
	}
	public void setShare_subject_avatar(String share_subject_avatar) {
		this.share_subject_avatar = share_subject_avatar;
	}
	


}
