/*
 * Flat holder for one feed item, also nested in MsgEntity. Every field is a String, including the
 * counts and the liked flag.
 */
package com.torverex.duomeng.model;

/**
 * 动态（自拍页用的旧model）
 */
public class FeedEntity {
	String feed_id;
	String creater_id;
	String nick_name;
	String avatar;
	String txt_content;
	/**
	 * pic_url is a single String; this entity holds no list of pictures.
	 */
	String pic_url;
	/**
	 * create_time is kept as received and is never parsed into a date here.
	 */
	String create_time;
	/**
	 * The like and comment counts are Strings, so they must be parsed before any arithmetic.
	 */
	String feed_like_count;
	String feed_comment_count;
	String is_liked;

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public String getCreater_id() {
		return creater_id;
	}

	public void setCreater_id(String creater_id) {
		this.creater_id = creater_id;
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

	public String getTxt_content() {
		return txt_content;
	}

	public void setTxt_content(String txt_content) {
		this.txt_content = txt_content;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getFeed_like_count() {
		return feed_like_count;
	}

	public void setFeed_like_count(String feed_like_count) {
		this.feed_like_count = feed_like_count;
	}

	public String getFeed_comment_count() {
		return feed_comment_count;
	}

	public void setFeed_comment_count(String feed_comment_count) {
		this.feed_comment_count = feed_comment_count;
	}

	public String getIs_liked() {
		return is_liked;
	}

	public void setIs_liked(String is_liked) {
		this.is_liked = is_liked;
	}
}
