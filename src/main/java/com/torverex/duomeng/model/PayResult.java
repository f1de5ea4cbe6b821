/*
 * Splits the raw Alipay result text into resultStatus, result and memo; the constructor does all
 * the parsing and the getters only return the pieces.
 */
package com.torverex.duomeng.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝同步返回的支付结果，形如 resultStatus={9000};memo={...};result={...}
 * resultStatus：9000 成功，8000 确认中，其他为失败（6001 用户取消）
 */
public class PayResult {
	/**
	 * Each match is key={value}, and the lazy value ends only at a brace followed by ";key={" or
	 * the end of the text, so "memo={a}b};result={x}" yields memo "a}b"; DOTALL lets a value span
	 * lines.
	 */
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|;?$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = ITEM.matcher(rawResult.trim());
		// Any key other than these three is skipped; a key missing from the input leaves its field
		// null, as does a null input.
		while (m.find()) {
			String key = m.group(1);
			if (key.equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (key.equals("result")) {
				result = m.group(2);
			} else if (key.equals("memo")) {
				memo = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		// Rebuilds text in the input's shape, and a null field prints as the word null.
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
