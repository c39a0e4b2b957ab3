/*
 * Null-safe emptiness test in which whitespace counts as content.
 */
package com.jalbemex.common.utils;

public class RMStringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
