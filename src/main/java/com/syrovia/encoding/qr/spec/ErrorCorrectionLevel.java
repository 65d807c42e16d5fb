/*
 * toZxing looks up zxing's constant of the same name, so these names must stay L, M, Q and H.
 */
package com.syrovia.encoding.qr.spec;

/**
 * QR error correction levels, from about 7% (L) to 30% (H) recovery.
 */
public enum ErrorCorrectionLevel {
	L, M, Q, H;

	public com.google.zxing.qrcode.decoder.ErrorCorrectionLevel toZxing() {
		return com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(name());
	}
}
