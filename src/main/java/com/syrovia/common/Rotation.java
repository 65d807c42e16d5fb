/*
 * Four quarter-turn rotations, each holding its angle in degrees for getDegrees.
 */
package com.syrovia.common;

public enum Rotation {
	Rotation0(0), Rotation90(90), Rotation180(180), Rotation270(270);

	private final int degrees;

	Rotation(int degrees) {
		this.degrees = degrees;
	}

	public int getDegrees() {
		return degrees;
	}
}
