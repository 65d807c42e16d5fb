/*
 * Binds the CODE_128 format to zxing's Code128Writer and keeps the default prepare and encode.
 */
package com.syrovia.encoding.linear;

import com.google.zxing.oned.Code128Writer;
import com.syrovia.encoding.BarcodeFormat;

public class Code128Encoder extends LinearEncoder {
	public Code128Encoder() {
		super(BarcodeFormat.CODE_128, new Code128Writer());
	}
}
