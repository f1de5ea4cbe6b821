package com.torverex.duomeng.model;

import java.util.List;

/**
 * 动态列表（组织页、首页）
 */
public class FeedListResponse1 {
	String state;
	List<FeedEntity1> feed_list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<FeedEntity1> getFeed_list() {
		return feed_list;
	}

	public void setFeed_list(List<FeedEntity1> feed_list) {
		this.feed_list = feed_list;
	}
}
