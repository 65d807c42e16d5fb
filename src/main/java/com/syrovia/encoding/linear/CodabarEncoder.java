/*
 * Binds the CODABAR format to zxing's CodaBarWriter and keeps the default prepare and encode.
 */
package com.syrovia.encoding.linear;

import com.google.zxing.oned.CodaBarWriter;
import com.syrovia.encoding.BarcodeFormat;

public class CodabarEncoder extends LinearEncoder {
	public CodabarEncoder() {
		super(BarcodeFormat.CODABAR, new CodaBarWriter());
	}
}
