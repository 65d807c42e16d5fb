/*
 * Static byte-array copy helper that takes an end index instead of a length.
 */
package com.syrovia.common;

public final class ArrayUtils {
	private ArrayUtils() {
	}

	/**
	 * Copies src[start, end) to dest from destOffset.
	 */
	public static void copy(byte[] dest, int destOffset, byte[] src, int start, int end) {
		// copy(dest, 2, src, 1, 4) moves src[1..3] into dest[2..4]; an end below start gives a
		// negative length, which System.arraycopy rejects.
		System.arraycopy(src, start, dest, destOffset, end - start);
	}
}
