/*
 * EAN-8 through zxing's EAN8Writer; prepare appends the check digit to seven digits and leaves any
 * other text as it is.
 */
package com.syrovia.encoding.linear;

import com.google.zxing.oned.EAN8Writer;
import com.syrovia.common.BarcodeContent;
import com.syrovia.encoding.BarcodeFormat;

public class Ean8Encoder extends LinearEncoder {
	public Ean8Encoder() {
		super(BarcodeFormat.EAN_8, new EAN8Writer());
	}

	@Override
	public BarcodeContent prepare(String contents) {
		return new BarcodeContent(format, withCheckDigit(contents, 8));
	}
}
