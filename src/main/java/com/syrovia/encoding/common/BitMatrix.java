/*
 * Exposes only the size, single-bit reads and rectangle fills of the wrapped zxing matrix, so
 * callers never handle the zxing type.
 */
package com.syrovia.encoding.common;

/**
 * A 2D matrix of bits, kept in zxing's BitMatrix.
 */
public final class BitMatrix {
	private final com.google.zxing.common.BitMatrix bits;

	public BitMatrix(int width, int height) {
		bits = new com.google.zxing.common.BitMatrix(width, height);
	}

	public int getWidth() {
		return bits.getWidth();
	}

	public int getHeight() {
		return bits.getHeight();
	}

	public boolean get(int x, int y) {
		return bits.get(x, y);
	}

	/**
	 * Sets every bit of the width by height block whose top-left corner is at left, top.
	 */
	public void setRegion(int left, int top, int width, int height) {
		bits.setRegion(left, top, width, height);
	}
}
