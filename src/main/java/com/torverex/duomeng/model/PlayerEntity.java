/*
 * Adds thirteen string fields to UserEntity for a player's profile, from nickname through
 * footbaler_no. The accessors store and return fields unchanged without parsing. The declared
 * serialVersionUID takes effect only if UserEntity is Serializable, and it then governs only this
 * subclass's part of the serialised form.
 */
package com.torverex.duomeng.model;

/**
 * 球员
 *
 */
public class PlayerEntity extends UserEntity {
	/**
	 * Fixed at 7L. When instances are serialised, changing it makes earlier serialised forms
	 * unreadable.
	 */
	private static final long serialVersionUID = 7L;

	String nickname;
	String birth_place;
	String first_time;
	String first_rival;
	/**
	 * stature is text, so any height comparison or arithmetic needs parsing first.
	 */
	String stature;
	String heavy_foot;
	String hero_info;
	/**
	 * is_del is a string rather than a boolean, so checks must compare its text value.
	 */
	String is_del;
	String foot_team;
	String content_url;
	String title;
	String footballer_share;
	/**
	 * Held as a string, so a value such as "07" keeps its leading zero and sorts as text unless it
	 * is parsed.
	 */
	String footbaler_no;
	
	

	/**
	 * @return the footbaler_no
	 */
	public String getFootbaler_no() {
		return footbaler_no;
	}

	/**
	 * @param footbaler_no the footbaler_no to set
	 */
	public void setFootbaler_no(String footbaler_no) {
		this.footbaler_no = footbaler_no;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBirth_place() {
		return birth_place;
	}

	public void setBirth_place(String birth_place) {
		this.birth_place = birth_place;
	}

	public String getFirst_time() {
		return first_time;
	}

	public void setFirst_time(String first_time) {
		this.first_time = first_time;
	}

	public String getFirst_rival() {
		return first_rival;
	}

	public void setFirst_rival(String first_rival) {
		this.first_rival = first_rival;
	}

	public String getStature() {
		return stature;
	}

	public void setStature(String stature) {
		this.stature = stature;
	}

	public String getHeavy_foot() {
		return heavy_foot;
	}

	public void setHeavy_foot(String heavy_foot) {
		this.heavy_foot = heavy_foot;
	}

	public String getHero_info() {
		return hero_info;
	}

	public void setHero_info(String hero_info) {
		this.hero_info = hero_info;
	}

	public String getIs_del() {
		return is_del;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	public String getFoot_team() {
		return foot_team;
	}

	public void setFoot_team(String foot_team) {
		this.foot_team = foot_team;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFootballer_share() {
		return footballer_share;
	}

	public void setFootballer_share(String footballer_share) {
		this.footballer_share = footballer_share;
	}

}
