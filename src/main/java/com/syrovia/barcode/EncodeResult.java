/*
 * Immutable result of writing a barcode: its content, position and size. A null matrix marks
 * failure, so test the matrix before drawing.
 */
package com.syrovia.barcode;

import com.syrovia.common.BarcodeContent;
import com.syrovia.encoding.common.BitMatrix;

/**
 * A written barcode: its content, the bounds of the code and its matrix (null when encoding
 * failed).
 */
public final class EncodeResult {
	public final BarcodeContent content;
	public final int left;
	public final int top;
	public final int width;
	public final int height;
	public final BitMatrix matrix;

	public EncodeResult(BarcodeContent content, int left, int top, int width, int height, BitMatrix matrix) {
		this.content = content;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.matrix = matrix;
	}
}
