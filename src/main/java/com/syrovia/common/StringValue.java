/*
 * Wraps one String in a final public field that is set once.
 */
package com.syrovia.common;

public final class StringValue {
	public final String value;

	public StringValue(String value) {
		this.value = value;
	}
}
