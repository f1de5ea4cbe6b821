/*
 * Response bean wrapping one NewsEntity with a status string; either stays null unless its setter
 * is called.
 */
package com.torverex.duomeng.model;

/**
 * 新闻详情
 */
public class NewsDetailResponse {
	String state;
	NewsEntity news;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public NewsEntity getNews() {
		return news;
	}

	public void setNews(NewsEntity news) {
		this.news = news;
	}
}
