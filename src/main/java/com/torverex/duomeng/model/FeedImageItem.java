/*
 * Wraps one picture URL; it is serialisable and serves as FeedEntity1's picture element.
 */
package com.torverex.duomeng.model;

import java.io.Serializable;

public class FeedImageItem implements Serializable{

	String pic_url;

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	
	
}
