/*
 * Closed set of 1D symbologies passed to ILabelEdit.printBarcode1D.
 */
package com.ralvedex.sdk.barcode.enumeration;

/**
 * One-dimensional barcode symbologies.
 */
public enum BarCodeType {
	UPCA, UPCE, CodeEAN8, CodeEAN13, ITF25, Code93, CODABAR, Code39, Code128
}
