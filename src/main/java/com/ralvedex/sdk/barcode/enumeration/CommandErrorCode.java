/*
 * Maps each result to a fixed int, so callers compare returned ints against getCommandErrorCode().
 */
package com.ralvedex.sdk.barcode.enumeration;

/**
 * Result codes returned as int by commands that report errors instead of throwing.
 */
public enum CommandErrorCode {
	CEC_SUCCESS(0), CEC_INVALID_PARAMETER(-1);

	private final int mCode;

	CommandErrorCode(int code) {
		mCode = code;
	}

	public int getCommandErrorCode() {
		return mCode;
	}
}
