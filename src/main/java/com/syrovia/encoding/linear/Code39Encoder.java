/*
 * Groups the Code 39 family. The plain and extended variants both write through zxing's
 * Code39Writer and differ only in the format they report, while Code 93 reuses the package-private
 * constructor with Code93Writer. None of them overrides prepare or encode, so the text reaches the
 * writer unchanged.
 */
package com.syrovia.encoding.linear;

import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.syrovia.encoding.BarcodeFormat;

/**
 * Code 39; zxing switches to the extended set for characters outside the basic one.
 */
public class Code39Encoder extends LinearEncoder {
	public Code39Encoder() {
		this(BarcodeFormat.CODE_39, new Code39Writer());
	}

	Code39Encoder(BarcodeFormat format, OneDimensionalCodeWriter writer) {
		super(format, writer);
	}

	public static class ExtendedCode39Encoder extends Code39Encoder {
		public ExtendedCode39Encoder() {
			super(BarcodeFormat.ECODE_39, new Code39Writer());
		}
	}

	/**
	 * Code 93 with its two check characters, which zxing adds.
	 */
	public static class Code93Encoder extends Code39Encoder {
		public Code93Encoder() {
			super(BarcodeFormat.CODE_93, new Code93Writer());
		}
	}
}
