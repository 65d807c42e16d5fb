/*
 * Prepares EAN-13 text by appending the mod-10 check digit to 12 digits, and leaves encoding to
 * zxing's EAN13Writer; the ISBN subclass normalises its text first and then reuses this prepare
 * under its own format.
 */
package com.syrovia.encoding.linear;

import com.google.zxing.oned.EAN13Writer;
import com.syrovia.common.BarcodeContent;
import com.syrovia.encoding.BarcodeFormat;

public class Ean13Encoder extends LinearEncoder {
	public Ean13Encoder() {
		this(BarcodeFormat.EAN_13);
	}

	Ean13Encoder(BarcodeFormat format) {
		super(format, new EAN13Writer());
	}

	@Override
	public BarcodeContent prepare(String contents) {
		return new BarcodeContent(format, withCheckDigit(contents, 13));
	}

	/**
	 * ISBN as EAN-13: hyphens and spaces are dropped, and a 10-character ISBN becomes 978 with its
	 * first nine digits.
	 */
	public static class IsbnEncoder extends Ean13Encoder {
		public IsbnEncoder() {
			super(BarcodeFormat.ISBN);
		}

		@Override
		public BarcodeContent prepare(String contents) {
			String isbn = contents.replaceAll("[- ]", "");
			// The tenth character is the ISBN-10 check digit and is dropped; 0-306-40615-2 becomes
			// 978030640615, and super.prepare appends 7.
			if (isbn.length() == 10) {
				isbn = "978" + isbn.substring(0, 9);
			}
			return super.prepare(isbn);
		}
	}
}
