/*
 * Quarter-turn counts are stored per constant; here each equals its ordinal, so Rotation270 gives
 * 3.
 */
package com.ralvedex.sdk.barcode.enumeration;

/**
 * Clockwise rotation of a printed element; getRotation gives 0..3 quarter turns.
 */
public enum Rotation {
	Rotation0(0), Rotation90(1), Rotation180(2), Rotation270(3);

	private final int mRotation;

	Rotation(int rotation) {
		mRotation = rotation;
	}

	public int getRotation() {
		return mRotation;
	}
}
