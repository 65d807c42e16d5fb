/*
 * Small helpers that pass null through instead of throwing.
 */
package com.syrovia.common;

import java.util.Locale;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {
	private StringUtils() {
	}

	public static String toUpperCase(String s) {
		// Locale.US keeps the result the same whatever the device locale is.
		return s == null ? null : s.toUpperCase(Locale.US);
	}

	/**
	 * The part from start to end, clipped to the string; empty when nothing is left.
	 */
	public static String substring(String s, int start, int end) {
		if (s == null) {
			return null;
		}
		// For example ("abc", -2, 10) is clipped to 0..3 and gives abc, while ("abc", 2, 1) gives
		// an empty string.
		start = Math.max(0, start);
		end = Math.min(s.length(), end);
		return start < end ? s.substring(start, end) : "";
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
