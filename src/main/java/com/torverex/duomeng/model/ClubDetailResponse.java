/*
 * Reply holder for one fan club's detail: a String state code and the club as an
 * OrganizationEntity.
 */
package com.torverex.duomeng.model;

/**
 * 球迷会详情
 */
public class ClubDetailResponse {
	String state;
	OrganizationEntity club;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public OrganizationEntity getClub() {
		return club;
	}

	public void setClub(OrganizationEntity club) {
		this.club = club;
	}
}
