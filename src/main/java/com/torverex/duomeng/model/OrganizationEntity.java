/*
 * Holds one organisation's details: identity and ownership fields, descriptive text, creator name
 * and avatar, a list of UserEntity members, summary counts, a join status and a share URL. Apart
 * from the member list, every value is a string, and the accessors store and return fields
 * unchanged without computing anything. It is Serializable, so serialising it also serialises the
 * member list.
 */
package com.torverex.duomeng.model;

import java.io.Serializable;
import java.util.List;

/**
 * 组织详情model
 */
public class OrganizationEntity implements Serializable{
	/**
	 * Fixed at 3L. Changing it makes instances serialised before the change unreadable.
	 */
	private static final long serialVersionUID = 3L;
	/**
	 * Package-access fields, so other model-package classes can bypass the accessors.
	 */
	String organization_id;
	String belong_to;
	String name;
	String type;
	String logo;
	/**
	 * found_time and reg_time are text with no enforced format, so parse them before comparing.
	 */
	String found_time;
	String city;
	String slogan;
	String description;
	String creater_id;
	String reg_time;
	String app_id;
	String creater_name;
	String creater_avatar;
	/**
	 * Serialised along with the entity, so its elements must be serialisable or writing fails with
	 * NotSerializableException. The count in total_member_num is not derived from this list, and
	 * nothing here keeps the two in step; for example, three listed members can sit beside a count
	 * of "120".
	 */
	List<UserEntity> member_list;
	//成员数量
	String total_member_num;
	//动态数量
	String total_content_num;
	//加入状态,
	String join_status;
	String share_url;
	
	public String getOrganization_id() {
		return organization_id;
	}
	public void setOrganization_id(String organization_id) {
		this.organization_id = organization_id;
	}
	public String getBelong_to() {
		return belong_to;
	}
	public void setBelong_to(String belong_to) {
		this.belong_to = belong_to;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getFound_time() {
		return found_time;
	}
	public void setFound_time(String found_time) {
		this.found_time = found_time;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreater_id() {
		return creater_id;
	}
	public void setCreater_id(String creater_id) {
		this.creater_id = creater_id;
	}
	public String getReg_time() {
		return reg_time;
	}
	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getCreater_name() {
		return creater_name;
	}
	public void setCreater_name(String creater_name) {
		this.creater_name = creater_name;
	}
	public String getCreater_avatar() {
		return creater_avatar;
	}
	public void setCreater_avatar(String creater_avatar) {
		this.creater_avatar = creater_avatar;
	}
	public List<UserEntity> getMember_list() {
		return member_list;
	}
	public void setMember_list(List<UserEntity> member_list) {
		// Stores the caller's list reference, so later changes to that list show through
		// getMember_list.
		this.member_list = member_list;
	}
	public String getTotal_content_num() {
		return total_content_num;
	}
	public void setTotal_content_num(String total_content_num) {
		this.total_content_num = total_content_num;
	}
	public String getJoin_status() {
		return join_status;
	}
	public void setJoin_status(String join_status) {
		this.join_status = join_status;
	}
	public String getTotal_member_num() {
		return total_member_num;
	}
	public void setTotal_member_num(String total_member_num) {
		this.total_member_num = total_member_num;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	
}
