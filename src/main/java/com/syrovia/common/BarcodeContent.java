/*
 * Immutable pair of a format and its final text, as held by EncodeResult.
 */
package com.syrovia.common;

import com.syrovia.encoding.BarcodeFormat;

/**
 * The text a barcode is made from, as prepared for its format (check digits included).
 */
public final class BarcodeContent {
	public final BarcodeFormat format;
	public final String text;

	public BarcodeContent(BarcodeFormat format, String text) {
		this.format = format;
		this.text = text;
	}
}
