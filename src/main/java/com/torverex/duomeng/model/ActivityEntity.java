/*
 * Carries one activity's data as a plain bean. Every scalar value is held as a String, including
 * times, counts, limits, amounts and flag-like values, and the only structured member is a list of
 * SkuEntity objects. Nothing is computed or checked: each setter stores its argument as given and
 * each getter returns the stored reference, so null or empty values pass straight through. The
 * class is Serializable, which ties stored copies to its serialVersionUID and field layout.
 * toString builds a one-line dump for logging.
 */
package com.torverex.duomeng.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动model
 *
 */
public class ActivityEntity implements Serializable{

	
	/**
	 * Fixed at 2L. Changing it makes instances serialised before the change fail to deserialise
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Fields have package access, so other classes in com.torverex.duomeng.model can read or write
	 * them directly without going through the setters.
	 */
	String activity_id;
	String name;
	String type;
	String image;
	/**
	 * Times are raw strings with no format enforced here. Ordering or comparing start_time,
	 * end_time and sign_up_close_time requires callers to parse them first.
	 */
	String start_time;
	String end_time;
	String sign_up_close_time;
	String city;//城市
	String place;//地点
	/**
	 * Held as text, so a limit of 20 arrives as "20" and must be parsed before it is compared with
	 * a count. A null or non-numeric value is not rejected here.
	 */
	String member_limit;//报名人数限制
	String organiser_id;
	String organiser_name;
	String publisher_id;//发布人
	String description;
	String charge_type;
	/**
	 * The amount is a string too, so any arithmetic on it needs parsing first, for example "15.00"
	 * into a BigDecimal, plus handling of null.
	 */
	String charge_amount;
	String match_club_id;
	String match_team_id;
	String rival;
	String score;
	String manRule;
	String sneaker;
	String status;
	String app_id;
	/**
	 * Flag-like fields such as is_signed_up, need_pay and is_liked are strings rather than
	 * booleans, so checks must compare their text values.
	 */
	String is_signed_up;
	/**
	 * Counts are strings. Bumping a like or comment count locally means parsing the text, adding
	 * to it and writing the new text back through the setter.
	 */
	String comment_count;
	String like_count;
	String share_url;
	String need_pay;
	String contact_phone;
	String is_liked;
	String activity_abstract;
	String clothing;
	String aph_num;
	String auser_name;


	/**
	 * Serialising the entity also serialises this list and its elements, so the list and each
	 * SkuEntity must be serialisable or writeObject throws NotSerializableException. A null list
	 * is written as null.
	 */
	List<SkuEntity> skuInfo;
	
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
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
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getSign_up_close_time() {
		return sign_up_close_time;
	}
	public void setSign_up_close_time(String sign_up_close_time) {
		this.sign_up_close_time = sign_up_close_time;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getMember_limit() {
		return member_limit;
	}
	public void setMember_limit(String member_limit) {
		this.member_limit = member_limit;
	}
	public String getOrganiser_id() {
		return organiser_id;
	}
	public void setOrganiser_id(String organiser_id) {
		this.organiser_id = organiser_id;
	}
	public String getPublisher_id() {
		return publisher_id;
	}
	public void setPublisher_id(String publisher_id) {
		this.publisher_id = publisher_id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCharge_type() {
		return charge_type;
	}
	public void setCharge_type(String charge_type) {
		this.charge_type = charge_type;
	}
	public String getCharge_amount() {
		return charge_amount;
	}
	public void setCharge_amount(String charge_amount) {
		this.charge_amount = charge_amount;
	}
	public String getMatch_club_id() {
		return match_club_id;
	}
	public void setMatch_club_id(String match_club_id) {
		this.match_club_id = match_club_id;
	}
	public String getMatch_team_id() {
		return match_team_id;
	}
	public void setMatch_team_id(String match_team_id) {
		this.match_team_id = match_team_id;
	}
	public String getRival() {
		return rival;
	}
	public void setRival(String rival) {
		this.rival = rival;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getManRule() {
		return manRule;
	}
	public void setManRule(String manRule) {
		this.manRule = manRule;
	}
	public String getSneaker() {
		return sneaker;
	}
	public void setSneaker(String sneaker) {
		this.sneaker = sneaker;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getIs_signed_up() {
		return is_signed_up;
	}
	public void setIs_signed_up(String is_signed_up) {
		this.is_signed_up = is_signed_up;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getLike_count() {
		return like_count;
	}
	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}
	public String getOrganiser_name() {
		return organiser_name;
	}
	public void setOrganiser_name(String organiser_name) {
		this.organiser_name = organiser_name;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getNeed_pay() {
		return need_pay;
	}
	public void setNeed_pay(String need_pay) {
		this.need_pay = need_pay;
	}
	public String getContact_phone() {
		return contact_phone;
	}
	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	public String getIs_liked() {
		return is_liked;
	}
	public void setIs_liked(String is_liked) {
		this.is_liked = is_liked;
	}
	public String getActivity_abstract() {
		return activity_abstract;
	}
	public void setActivity_abstract(String activity_abstract) {
		this.activity_abstract = activity_abstract;
	}
	public List<SkuEntity> getSkuInfo() {
		return skuInfo;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list are visible through
	 * getSkuInfo.
	 */
	public void setSkuInfo(List<SkuEntity> skuInfo) {
		this.skuInfo = skuInfo;
	}
	public String getClothing() {
		return clothing;
	}
	public void setClothing(String clothing) {
		this.clothing = clothing;
	}
	public String getAuser_name() {
		return auser_name;
	}
	public void setAuser_name(String auser_name) {
		this.auser_name = auser_name;
	}
	public String getAph_num() {
		return aph_num;
	}
	public void setAph_num(String aph_num) {
		this.aph_num = aph_num;
	}
	
	@Override
	public String toString() {
		// Concatenates fields in a fixed order; a null field prints as "null", and skuInfo prints
		// through the list's own toString. A field appears here only when it is added by hand, so
		// activity_abstract, clothing, aph_num and auser_name are not printed.
		return "ActivityEntity [activity_id=" + activity_id + ", name=" + name
				+ ", type=" + type + ", image=" + image + ", start_time="
				+ start_time + ", end_time=" + end_time
				+ ", sign_up_close_time=" + sign_up_close_time + ", city="
				+ city + ", place=" + place + ", member_limit=" + member_limit
				+ ", organiser_id=" + organiser_id + ", organiser_name="
				+ organiser_name + ", publisher_id=" + publisher_id
				+ ", description=" + description + ", charge_type=" + charge_type
				+ ", charge_amount=" + charge_amount + ", match_club_id="
				+ match_club_id + ", match_team_id=" + match_team_id
				+ ", rival=" + rival + ", score=" + score + ", manRule="
				+ manRule + ", sneaker=" + sneaker + ", status=" + status
				+ ", app_id=" + app_id + ", is_signed_up=" + is_signed_up
				+ ", comment_count=" + comment_count + ", like_count="
				+ like_count + ", share_url=" + share_url + ", need_pay="
				+ need_pay + ", contact_phone=" + contact_phone
				+ ", is_liked=" + is_liked + ", skuInfo=" + skuInfo + "]";
	}
	
	
}
