/*
 * Carries a state string and an upload token. Both fields are public, so they can be read or
 * written directly as well as through the accessors.
 */
package com.torverex.duomeng.model;

public class UpLoadTokenResponse {
	public  String state;
	public  String upload_token;
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getUpload_token() {
		return upload_token;
	}
	public void setUpload_token(String upload_token) {
		this.upload_token = upload_token;
	}
	

}
