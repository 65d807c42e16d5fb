/*
 * Base of the 1D encoders. prepare returns the text to encode, tagged with the format, and encode
 * turns text into modules through the zxing writer the subclass supplies. Subclasses override
 * prepare to add a check digit through withCheckDigit, or override encode to alter the text or to
 * lay out the modules themselves.
 */
package com.syrovia.encoding.linear;

import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.syrovia.common.BarcodeContent;
import com.syrovia.encoding.BarcodeFormat;

/**
 * Turns text into the modules of a 1D barcode, true for a bar. Formats zxing writes are handed to
 * its writer; encode throws IllegalArgumentException for content the format cannot hold.
 */
public abstract class LinearEncoder {
	protected final BarcodeFormat format;
	private final OneDimensionalCodeWriter writer;

	protected LinearEncoder(BarcodeFormat format, OneDimensionalCodeWriter writer) {
		this.format = format;
		this.writer = writer;
	}

	/**
	 * The text that will be encoded, with a check digit added where the format has one.
	 */
	public BarcodeContent prepare(String contents) {
		return new BarcodeContent(format, contents);
	}

	public boolean[] encode(String contents) {
		return writer.encode(contents);
	}

	/**
	 * Appends the GS1 mod-10 check digit when the text is all digits and one short of the full
	 * length; any other text is returned as it is.
	 */
	static String withCheckDigit(String digits, int fullLength) {
		// Complete codes are not checked again here; text of the wrong length or with a non-digit
		// is left for the writer to judge.
		if (digits.length() != fullLength - 1 || !digits.matches("[0-9]+")) {
			return digits;
		}
		int sum = 0;
		// Weights alternate 3, 1, 3 from the rightmost digit. For 1234567 the sum is 60, and (10 -
		// 0) % 10 gives 0, so the result is 12345670.
		for (int i = digits.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight) {
			sum += (digits.charAt(i) - '0') * weight;
		}
		return digits + (10 - sum % 10) % 10;
	}
}
