/*
 * Reply holder for a list of fan clubs, each an OrganizationEntity, along with the String state
 * code.
 */
package com.torverex.duomeng.model;

import java.util.List;

/**
 * 球迷会列表
 */
public class ClubListResponse {
	String state;
	List<OrganizationEntity> club_list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<OrganizationEntity> getClub_list() {
		return club_list;
	}

	public void setClub_list(List<OrganizationEntity> club_list) {
		this.club_list = club_list;
	}
}
