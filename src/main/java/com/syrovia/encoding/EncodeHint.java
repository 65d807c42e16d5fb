/*
 * Keys of the hint map; QrEncoder reads only CHARACTER_SET, QRCODE_VERSION and ENCODING_SEGMENT
 * and passes them to zxing as strings.
 */
package com.syrovia.encoding;

public enum EncodeHint {
	/** Quiet zone in modules, an Integer. */
	MARGIN,
	/** Name of the character set of the text. */
	CHARACTER_SET,
	/** QR version 1 to 40, an Integer. */
	QRCODE_VERSION,
	/** A qr.spec.ErrorCorrectionLevel. */
	ERROR_CORRECTION,
	/** Boolean: split the text into the smallest mix of QR segments. */
	ENCODING_SEGMENT
}
