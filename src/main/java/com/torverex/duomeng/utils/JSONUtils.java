/*
 * Wraps fastjson's JSON.parseObject to bind a JSON string to the given class.
 */
package com.torverex.duomeng.utils;

import com.alibaba.fastjson.JSON;

public class JSONUtils {

	public static <T> T jsonStringToObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}
}
