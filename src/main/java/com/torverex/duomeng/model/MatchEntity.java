/*
 * Holds one match entry as six strings: a title, a start time, and the team and rival names, each
 * with a logo string. The accessors store and return values unchanged. start_time is not parsed,
 * so ordering entries requires callers to parse it.
 */
package com.torverex.duomeng.model;

/**
 * 赛程
 *
 */

public class MatchEntity {

	String title;
	String start_time;
	String team;
	String team_logo;
	String rival;
	String rival_logo;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getTeam() {
		return team;
	}
	public void setTeam(String team) {
		this.team = team;
	}
	public String getTeam_logo() {
		return team_logo;
	}
	public void setTeam_logo(String team_logo) {
		this.team_logo = team_logo;
	}
	public String getRival() {
		return rival;
	}
	public void setRival(String rival) {
		this.rival = rival;
	}
	public String getRival_logo() {
		return rival_logo;
	}
	public void setRival_logo(String rival_logo) {
		this.rival_logo = rival_logo;
	}
	
	
}
