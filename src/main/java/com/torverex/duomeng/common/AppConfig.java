/*
 * Wraps one named SharedPreferences file as String getters and setters for the login identity, the
 * two-step registration credentials and the push switches. Each setter writes through at once, so
 * a getter called right after it sees the new value.
 */
package com.torverex.duomeng.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息配置，保存在SharedPreferences中
 */
public class AppConfig {
	private static final String USER_ID = "user_id";
	private static final String USER_NAME = "user_name";
	private static final String REGIST_ID = "regist_id";
	private static final String REGIST_TOKEN = "regist_token";
	private static final String IS_PUSH = "is_push";
	private static final String IS_PUSH_NEWS = "is_push_news";
	private static final String IS_PUSH_ACTIVITY = "is_push_activity";
	private static final String IS_PUSH_FEED = "is_push_feed";
	private static final String IS_PUSH_COMMENT = "is_push_comment";

	private SharedPreferences sp;

	/**
	 * name selects the preferences file; instances created with the same name read and write the
	 * same values.
	 */
	public AppConfig(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private String get(String key, String def) {
		return sp.getString(key, def);
	}

	private void set(String key, String value) {
		// commit() writes synchronously on the calling thread, and its success result is ignored.
		sp.edit().putString(key, value).commit();
	}

	/** 未登录时为"0" */
	public String getUserId() {
		return get(USER_ID, "0");
	}

	public void setUserId(String userId) {
		set(USER_ID, userId);
	}

	public String getUserName() {
		// An unset name reads as an empty string.
		return get(USER_NAME, "");
	}

	public void setUserName(String userName) {
		set(USER_NAME, userName);
	}

	/** 注册第一步返回的用户id，完善资料时使用 */
	public String getRegistid() {
		// An unset registration id reads as an empty string, and so does the registration token
		// below.
		return get(REGIST_ID, "");
	}

	public void setRegistid(String registid) {
		set(REGIST_ID, registid);
	}

	/** 注册第一步返回的token，完善资料时使用 */
	public String getRegisttoken() {
		return get(REGIST_TOKEN, "");
	}

	public void setRegisttoken(String registtoken) {
		set(REGIST_TOKEN, registtoken);
	}

	/** 推送开关："0"开启，"1"关闭 */
	public String getIsPush() {
		return get(IS_PUSH, "0");
	}

	public void setIsPush(String isPush) {
		set(IS_PUSH, isPush);
	}

	public String getIsPushNews() {
		// Like the master switch, each per-type push flag reads "0" when it has never been set.
		return get(IS_PUSH_NEWS, "0");
	}

	public void setIsPushNews(String isPushNews) {
		set(IS_PUSH_NEWS, isPushNews);
	}

	public String getIsPushActivity() {
		return get(IS_PUSH_ACTIVITY, "0");
	}

	public void setIsPushActivity(String isPushActivity) {
		set(IS_PUSH_ACTIVITY, isPushActivity);
	}

	public String getIsPushFeed() {
		return get(IS_PUSH_FEED, "0");
	}

	public void setIsPushFeed(String isPushFeed) {
		set(IS_PUSH_FEED, isPushFeed);
	}

	public String getIsPushComment() {
		return get(IS_PUSH_COMMENT, "0");
	}

	public void setIsPushComment(String isPushComment) {
		set(IS_PUSH_COMMENT, isPushComment);
	}
}
