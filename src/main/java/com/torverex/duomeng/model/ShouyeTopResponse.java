/*
 * Bundles one response of several parts: a state string, a list of news entries, a single match
 * and two separate activity lists. Everything is reached only through plain getters and setters
 * with no logic of their own.
 */
package com.torverex.duomeng.model;

import java.util.List;

public class ShouyeTopResponse {
	
	String state;
	List<NewsEntity> rec_new;
	MatchEntity  recent_match;
	/**
	 * Both lists hold the same entity type and are told apart only by which field they sit in.
	 * Either stays null if it was never set.
	 */
	List<ActivityEntity> rec_activity;
	List<ActivityEntity> banner_activity;
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public List<NewsEntity> getRec_new() {
		return rec_new;
	}
	public void setRec_new(List<NewsEntity> rec_new) {
		this.rec_new = rec_new;
	}
	public MatchEntity getRecent_match() {
		return recent_match;
	}
	public void setRecent_match(MatchEntity recent_match) {
		this.recent_match = recent_match;
	}
	public List<ActivityEntity> getRec_activity() {
		return rec_activity;
	}
	public void setRec_activity(List<ActivityEntity> rec_activity) {
		this.rec_activity = rec_activity;
	}
	public List<ActivityEntity> getBanner_activity() {
		return banner_activity;
	}
	public void setBanner_activity(List<ActivityEntity> banner_activity) {
		this.banner_activity = banner_activity;
	}
	
	


}
