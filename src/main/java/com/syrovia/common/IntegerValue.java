/*
 * Immutable wrapper around a single int.
 */
package com.syrovia.common;

public final class IntegerValue {
	public final int value;

	public IntegerValue(int value) {
		this.value = value;
	}
}
