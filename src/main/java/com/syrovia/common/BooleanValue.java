/*
 * Immutable boolean holder with a lenient static parser for text values.
 */
package com.syrovia.common;

public final class BooleanValue {
	public final boolean value;

	public BooleanValue(boolean value) {
		this.value = value;
	}

	/**
	 * Reads true/false, yes/no, on/off or a number (non-zero is true); anything else gives defVal.
	 */
	public static boolean parse(String s, boolean defVal) {
		if (s == null) {
			return defVal;
		}
		// Matching ignores surrounding spaces and case: " On " is true, "0" is false, "2" is true,
		// and "maybe" gives defVal.
		s = s.trim();
		if ("true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s) || "on".equalsIgnoreCase(s)) {
			return true;
		}
		if ("false".equalsIgnoreCase(s) || "no".equalsIgnoreCase(s) || "off".equalsIgnoreCase(s)) {
			return false;
		}
		try {
			return Integer.parseInt(s) != 0;
		} catch (NumberFormatException e) {
			return defVal;
		}
	}
}
