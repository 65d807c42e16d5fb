/*
 * Checked exception, so every caller of a method that declares it must catch it or rethrow it.
 */
package com.ralvedex.sdk.exception;

/**
 * Thrown when the selected command language has no command for the requested function.
 */
public class BarFunctionNoSupportException extends Exception {
	private static final long serialVersionUID = 1L;

	public BarFunctionNoSupportException(String message) {
		super(message);
	}
}
