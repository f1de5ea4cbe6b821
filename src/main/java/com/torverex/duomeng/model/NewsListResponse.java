/*
 * Response bean with a status string and the NewsEntity list under the key list, each set through
 * a setter.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 新闻列表
 */
public class NewsListResponse {
	String state;
	List<NewsEntity> list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<NewsEntity> getList() {
		return list;
	}

	public void setList(List<NewsEntity> list) {
		this.list = list;
	}
}
