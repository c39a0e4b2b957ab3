/*
 * Hashes the UTF-8 bytes of a string with MD5 and hex-encodes the digest.
 */
package com.belmetia.electric.app.utils;

import java.security.MessageDigest;

public class MD5Utils {

	/**
	 * 32位小写MD5
	 */
	public static String getMd5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two hex digits, so the 16-byte digest yields 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
