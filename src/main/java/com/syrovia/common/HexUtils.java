/*
 * Hex formatting for single bytes.
 */
package com.syrovia.common;

public final class HexUtils {
	private HexUtils() {
	}

	/**
	 * Two hex digits for the byte, with a 0x prefix when asked for.
	 */
	public static String toHexString(byte value, boolean prefix) {
		// Masking with 0xFF makes -1 print as FF instead of a sign-extended value.
		String hex = String.format("%02X", value & 0xFF);
		return prefix ? "0x" + hex : hex;
	}
}
