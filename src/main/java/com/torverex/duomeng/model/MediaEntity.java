/*
 * One broadcaster entry holding a single String, media_name, and nothing else.
 */
package com.torverex.duomeng.model;

/**
 * 比赛的转播媒体
 */
public class MediaEntity {
	String media_name;

	public String getMedia_name() {
		return media_name;
	}

	public void setMedia_name(String media_name) {
		this.media_name = media_name;
	}
}
