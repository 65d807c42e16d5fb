/*
 * prepare completes 11 digits with their check digit.
 */
package com.syrovia.encoding.linear;

import com.google.zxing.oned.EAN13Writer;
import com.syrovia.common.BarcodeContent;
import com.syrovia.encoding.BarcodeFormat;

/**
 * UPC-A, written as the EAN-13 code with a leading 0.
 */
public class UpcAEncoder extends LinearEncoder {
	public UpcAEncoder() {
		super(BarcodeFormat.UPC_A, new EAN13Writer());
	}

	@Override
	public BarcodeContent prepare(String contents) {
		return new BarcodeContent(format, withCheckDigit(contents, 12));
	}

	@Override
	public boolean[] encode(String contents) {
		// A leading zero adds nothing to the weighted sum, so the UPC-A check digit stays valid in
		// the 13-digit EAN code.
		return super.encode("0" + contents);
	}
}
