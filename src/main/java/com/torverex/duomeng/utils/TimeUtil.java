/*
 * Formats millisecond timestamps as Chinese display strings. Each method goes through format,
 * which builds a new Locale.CHINA SimpleDateFormat on every call, so no formatter is shared or
 * cached. All times are shown in the device's default time zone.
 */
package com.torverex.duomeng.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，参数为毫秒（服务器的秒数*1000）
 */
public class TimeUtil {
	/**
	 * Weekday characters indexed by Calendar.DAY_OF_WEEK minus one: Sunday is 1, so it maps to the
	 * first character.
	 */
	private static final String WEEK = "日一二三四五六";

	private static String format(String pattern, long ms) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
	}

	/** 刚刚 / x分钟前 / x小时前 / x天前，一周以前显示日期 */
	public static String formatTimeString(long ms) {
		// Elapsed whole seconds, then integer division per unit: 7199 s gives 7199 / 3600 = 1
		// hour, and 7 days or more falls through to the plain date. A future timestamp makes this
		// negative, so it lands in the first branch.
		long diff = (System.currentTimeMillis() - ms) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		} else if (diff < 7 * 24 * 3600) {
			return diff / (24 * 3600) + "天前";
		}
		return format("yyyy-MM-dd", ms);
	}

	/** 回复/发布时间 2015-08-01 18:30 */
	public static String getReplayTime(long ms) {
		return format("yyyy-MM-dd HH:mm", ms);
	}

	/** 活动时间：同一天 08月01日 18:30-20:00，否则 08月01日 18:30-08月02日 20:00 */
	public static String getActivitiesDate(long start, long end) {
		String s = format("MM月dd日 HH:mm", start);
		if (format("yyyyMMdd", start).equals(format("yyyyMMdd", end))) {
			return s + "-" + format("HH:mm", end);
		}
		return s + "-" + format("MM月dd日 HH:mm", end);
	}

	/** 按天分组：08月01日 */
	public static String getActivitiesDate2(long ms) {
		return format("MM月dd日", ms);
	}

	/** 08-01 18:30 */
	public static String getTimeMdHm(long ms) {
		return format("MM-dd HH:mm", ms);
	}

	/** 2015年08月 */
	public static String getTimeYM(long ms) {
		return format("yyyy年MM月", ms);
	}

	/** 2015年08月01日 */
	public static String getTimeWithNoSimble22(long ms) {
		return format("yyyy年MM月dd日", ms);
	}

	/**
	 * 秒数转 "2015年08月01日 18:30:00 星期六"（TournamentEntity按位置截取）
	 */
	public static String getDataFull(String seconds) {
		// The input is in seconds and may carry surrounding whitespace; a non-numeric string makes
		// parseLong throw NumberFormatException.
		long ms = Long.parseLong(seconds.trim()) * 1000;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return format("yyyy年MM月dd日 HH:mm:ss", ms) + " 星期"
				+ WEEK.charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
	}
}
