/*
 * Carries a state string and a list of tournament entities through plain accessors. The list stays
 * null when never set, so callers must check it before iterating.
 */
package com.torverex.duomeng.model;

import java.util.List;

public class TournamentListResponse {
	
	String state;
	List<TournamentEntity> tournament_list;
	
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public List<TournamentEntity> getTournament_list() {
		return tournament_list;
	}
	public void setTournament_list(List<TournamentEntity> tournament_list) {
		this.tournament_list = tournament_list;
	}
	


}
