/*
 * Read-only view of zxing's QR byte matrix; only code in this package can wrap one, and get takes
 * x before y.
 */
package com.syrovia.encoding.qr.encoder;

/**
 * The QR module matrix: 1 for a dark module, 0 for a light one.
 */
public final class ByteMatrix {
	private final com.google.zxing.qrcode.encoder.ByteMatrix matrix;

	ByteMatrix(com.google.zxing.qrcode.encoder.ByteMatrix matrix) {
		this.matrix = matrix;
	}

	public int getWidth() {
		return matrix.getWidth();
	}

	public int getHeight() {
		return matrix.getHeight();
	}

	public byte get(int x, int y) {
		return matrix.get(x, y);
	}
}
