/*
 * Reply holder for a single feed item, using FeedEntity1 as the feed lists do, plus the String
 * state code.
 */
package com.torverex.duomeng.model;

/**
 * 动态详情
 */
public class FeedDetailResponse {
	String state;
	FeedEntity1 feed;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public FeedEntity1 getFeed() {
		return feed;
	}

	public void setFeed(FeedEntity1 feed) {
		this.feed = feed;
	}
}
