/*
 * Response bean pairing a status string with the ShareEntity list under share_list, each field
 * exposed by a getter and setter.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 分享列表
 */
public class ShareListResponse {
	String state;
	List<ShareEntity> share_list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<ShareEntity> getShare_list() {
		return share_list;
	}

	public void setShare_list(List<ShareEntity> share_list) {
		this.share_list = share_list;
	}
}
