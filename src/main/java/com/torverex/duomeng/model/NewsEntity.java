/*
 * Serializable bean for one news or encyclopedia item, carrying text, image and link addresses,
 * counts and a like flag, all held as strings behind plain getters and setters.
 */
package com.torverex.duomeng.model;

import java.io.Serializable;

/**
 * 新闻/百科
 * Serializable: put in the "newsEntity" Bundle.
 */
public class NewsEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps copies written to a Bundle readable after compatible changes
	 * such as added fields.
	 */
	private static final long serialVersionUID = 1L;
	String id;
	String title;
	String digest;
	String picture_url;
	/**
	 * content_url and share_url are kept apart, so the page that is shown and the link that is
	 * shared can differ.
	 */
	String content_url;
	String share_url;
	String create_time;
	/**
	 * Counts and the like flag are strings, so the caller must parse them before any arithmetic or
	 * comparison and must handle a null or non-numeric value.
	 */
	String comment_count;
	String like_count;
	String is_liked;
	String tag;
	String category;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getLike_count() {
		return like_count;
	}

	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}

	public String getIs_liked() {
		return is_liked;
	}

	public void setIs_liked(String is_liked) {
		this.is_liked = is_liked;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
