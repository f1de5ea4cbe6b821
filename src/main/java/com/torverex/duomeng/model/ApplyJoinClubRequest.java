/*
 * Carries one fan club join application as Strings: the caller's identity (uid, token), the target
 * club_id and the applicant's free-form answers. The same type fills the info field of
 * JoinOrgInfoResponse, so an earlier application read back from the server has the same shape as a
 * new one. Being Serializable, it can be put into a Bundle. When the object is turned into a Map,
 * the accessor names become the keys, so renaming an accessor changes the parameter that is sent.
 */
package com.torverex.duomeng.model;

import java.io.Serializable;

/**
 * 申请加入球迷会的资料（请求参数，经 fastjson 转成 Map）
 * Serializable: passed to JoinOrgActivity in the "joinInfo" Bundle.
 */
public class ApplyJoinClubRequest implements Serializable {
	/**
	 * Fixed at 1, so the serialized form stays compatible when fields are added; changing it stops
	 * previously serialized instances from being read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * uid and token identify the caller and travel inside the form object alongside the answers.
	 */
	String uid;
	String token;
	/**
	 * The club being applied to.
	 */
	String club_id;
	String real_name;
	/**
	 * birthday and fall_in_love_year are plain Strings; this class checks no date or number
	 * format.
	 */
	String birthday;
	String hometown;
	String profession;
	String company;
	String good_at;
	String school;
	/**
	 * Contact fields; this class validates none of them.
	 */
	String mailbox;
	String qq;
	String weichat;
	String position;
	String fall_in_love_year;
	String fans_story;
	String favoriteclub;
	String favoritefootball;
	String will_to_attend_activities;
	String advice;
	String contribution;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getClub_id() {
		return club_id;
	}

	public void setClub_id(String club_id) {
		this.club_id = club_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getGood_at() {
		return good_at;
	}

	public void setGood_at(String good_at) {
		this.good_at = good_at;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getMailbox() {
		return mailbox;
	}

	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeichat() {
		return weichat;
	}

	public void setWeichat(String weichat) {
		this.weichat = weichat;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getFall_in_love_year() {
		return fall_in_love_year;
	}

	public void setFall_in_love_year(String fall_in_love_year) {
		this.fall_in_love_year = fall_in_love_year;
	}

	public String getFans_story() {
		return fans_story;
	}

	public void setFans_story(String fans_story) {
		this.fans_story = fans_story;
	}

	public String getFavoriteclub() {
		return favoriteclub;
	}

	public void setFavoriteclub(String favoriteclub) {
		this.favoriteclub = favoriteclub;
	}

	public String getFavoritefootball() {
		return favoritefootball;
	}

	public void setFavoritefootball(String favoritefootball) {
		this.favoritefootball = favoritefootball;
	}

	public String getWill_to_attend_activities() {
		return will_to_attend_activities;
	}

	public void setWill_to_attend_activities(String will_to_attend_activities) {
		this.will_to_attend_activities = will_to_attend_activities;
	}

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public String getContribution() {
		return contribution;
	}

	public void setContribution(String contribution) {
		this.contribution = contribution;
	}
}
