package com.torverex.duomeng.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Validation checks for password, nickname and email text, and a whole-year age computed from a
 * birthday string.
 */
public class StringUtils {

	/** 密码：字母和数字的组合，长度6-18位 */
	public static boolean isPwd(String pwd) {
		// The lookaheads reject all digits or all letters: "abc123" passes, while "123456",
		// "abcdef" and the five-character "ab123" fail.
		return pwd != null && pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$");
	}

	/** 昵称：中文、数字和字母组成，长度2-10位 */
	public static boolean isNickName(String name) {
		return name != null && name.matches("^[\\u4e00-\\u9fa5A-Za-z0-9]{2,10}$");
	}

	public static boolean isEmail(String email) {
		// Requires at least one dot in the domain part after the @.
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 按生日（yyyy-MM-dd HH:mm:ss）算周岁，无法解析时返回0 */
	public static int getAge(String birthday) {
		Calendar birth = Calendar.getInstance();
		try {
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(birthday));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int m = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		// One year comes off while this year's birthday has not yet arrived: a difference of 24
		// with the same month and today's day before the birth day gives 23.
		if (m < 0 || (m == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return Math.max(age, 0);
	}
}
