/*
 * Holds the UPC-E encoder, which writes through zxing's UPCEWriter once prepare has completed a
 * 7-digit code that starts with 0 or 1.
 */
package com.syrovia.encoding.linear;

import com.google.zxing.oned.UPCEReader;
import com.google.zxing.oned.UPCEWriter;
import com.syrovia.common.BarcodeContent;
import com.syrovia.encoding.BarcodeFormat;

/**
 * UPC-E, the zero-suppressed UPC-A; its check digit is that of the expanded UPC-A number.
 */
public final class UpcE {
	private UpcE() {
	}

	public static class Encoder extends LinearEncoder {
		public Encoder() {
			super(BarcodeFormat.UPC_E, new UPCEWriter());
		}

		@Override
		public BarcodeContent prepare(String contents) {
			if (contents.length() == 7 && contents.matches("[01][0-9]+")) {
				// The reader expects eight characters, so a placeholder 0 is appended, the last
				// digit of the expanded number is dropped and recomputed over 11 digits, and that
				// digit is added to the 7 given.
				String upcA = withCheckDigit(UPCEReader.convertUPCEtoUPCA(contents + "0").substring(0, 11), 12);
				contents += upcA.charAt(11);
			}
			return new BarcodeContent(format, contents);
		}
	}
}
