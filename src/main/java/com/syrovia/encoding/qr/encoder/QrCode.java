/*
 * Wraps a zxing QR code once, at construction, and keeps only its module matrix.
 */
package com.syrovia.encoding.qr.encoder;

/**
 * An encoded QR code.
 */
public final class QrCode {
	private final ByteMatrix matrix;

	QrCode(com.google.zxing.qrcode.encoder.QRCode code) {
		matrix = new ByteMatrix(code.getMatrix());
	}

	public ByteMatrix getMatrix() {
		return matrix;
	}
}
