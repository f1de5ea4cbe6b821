/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex.
 */
package com.torverex.duomeng.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 字符串（UTF-8）的MD5，32位小写 */
	public static String getStringHash(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x pads each byte to two digits, so 16 bytes always give 32 characters, e.g.
				// "abc" gives 900150983cd24fb0d6963f7d28e17f72.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected and is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
}
