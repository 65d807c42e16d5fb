/*
 * Fixed codes are stored instead of using ordinals, because AlignCenter must give 2 while its
 * ordinal is 1.
 */
package com.ralvedex.sdk.barcode.enumeration;

/**
 * Human readable text under a 1D barcode; getType is the TSPL readable code (0 none, 2 centred).
 */
public enum HRIPosition {
	None(0), AlignCenter(2);

	private final int mType;

	HRIPosition(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
