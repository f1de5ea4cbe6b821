/*
 * Response bean pairing a status string with a list of MsgEntity; its getters and setters let a
 * JSON binder fill both fields.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 某类消息列表
 */
public class MsgRecvListResponse {
	String state;
	List<MsgEntity> message_list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<MsgEntity> getMessage_list() {
		return message_list;
	}

	public void setMessage_list(List<MsgEntity> message_list) {
		this.message_list = message_list;
	}
}
