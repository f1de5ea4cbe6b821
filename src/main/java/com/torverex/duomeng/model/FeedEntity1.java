/*
 * Holds one feed post as a plain bean: text content, a list of picture items, creator and activity
 * references, poster display details, counters and share data. Apart from the picture list, every
 * field is a string. Getters return fields as stored and setters store arguments unchanged, so
 * nothing ties related fields together; pics and pic_url are independent, as are activity_id and
 * activity_name. It does not implement Serializable, even though its FeedImageItem elements do.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 动态model
 * 
 */
public class FeedEntity1 {

	/**
	 * Package-access fields, so classes in the model package can read and write them without the
	 * accessors.
	 */
	String feed_id;
	String app_id;
	String txt_content;
	/**
	 * Each element holds one URL. The list may be null or empty, so code that displays pictures
	 * must handle both cases.
	 */
	List<FeedImageItem> pics;
	/**
	 * create_time is plain text with no enforced format, so sorting feeds by time means parsing it
	 * first.
	 */
	String create_time;
	String creater_id;
	String type;
	String activity_id;
	String edit_status;
	String nick_name;
	String avatar;
	/**
	 * The three counts are strings. Changing one locally means parsing the text, adjusting the
	 * number and writing the result back through its setter.
	 */
	String feed_comment_count;
	String feed_like_count;
	String share_url;
	String feed_share_count;
	/**
	 * A string flag rather than a boolean, so checks must compare its text value.
	 */
	String is_liked;
	String activity_name;
	String gender;
	/**
	 * Kept separate from pics; setting one does not update the other.
	 */
	String pic_url;
	String identity;
	/**
	 * The trans fields are three independent strings, and this class does not require them to be
	 * set together.
	 */
	String trans_name;
	String trans_time;
	String trans_txt;

	/**
	 * @return the trans_name
	 */
	public String getTrans_name() {
		return trans_name;
	}

	/**
	 * @param trans_name
	 *            the trans_name to set
	 */
	public void setTrans_name(String trans_name) {
		this.trans_name = trans_name;
	}

	/**
	 * @return the trans_time
	 */
	public String getTrans_time() {
		return trans_time;
	}

	/**
	 * @param trans_time
	 *            the trans_time to set
	 */
	public void setTrans_time(String trans_time) {
		this.trans_time = trans_time;
	}

	/**
	 * @return the trans_txt
	 */
	public String getTrans_txt() {
		return trans_txt;
	}

	/**
	 * @param trans_txt
	 *            the trans_txt to set
	 */
	public void setTrans_txt(String trans_txt) {
		this.trans_txt = trans_txt;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getIs_liked() {
		return is_liked;
	}

	public void setIs_liked(String is_liked) {
		this.is_liked = is_liked;
	}

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getTxt_content() {
		return txt_content;
	}

	public void setTxt_content(String txt_content) {
		this.txt_content = txt_content;
	}

	public List<FeedImageItem> getPics() {
		return pics;
	}

	public void setPics(List<FeedImageItem> pics) {
		this.pics = pics;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreater_id() {
		return creater_id;
	}

	public void setCreater_id(String creater_id) {
		this.creater_id = creater_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getEdit_status() {
		return edit_status;
	}

	public void setEdit_status(String edit_status) {
		this.edit_status = edit_status;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFeed_comment_count() {
		return feed_comment_count;
	}

	public void setFeed_comment_count(String feed_comment_count) {
		this.feed_comment_count = feed_comment_count;
	}

	public String getFeed_like_count() {
		return feed_like_count;
	}

	public void setFeed_like_count(String feed_like_count) {
		this.feed_like_count = feed_like_count;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getFeed_share_count() {
		return feed_share_count;
	}

	public void setFeed_share_count(String feed_share_count) {
		this.feed_share_count = feed_share_count;
	}

}
