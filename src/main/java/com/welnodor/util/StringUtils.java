package com.welnodor.util;

/**
 * Text helpers.
 */
public class StringUtils {
	/**
	 * Cuts str to at most len characters; with dot, a cut text ends in "...".
	 */
	public static String cutStr(String str, int len, boolean dot) {
		if (str == null || str.length() <= len) {
			return str;
		}
		return str.substring(0, len) + (dot ? "..." : "");
	}
}
