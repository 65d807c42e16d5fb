/*
 * Names the barcode formats; each encoder passes its own to LinearEncoder.
 */
package com.syrovia.encoding;

public enum BarcodeFormat {
	CODABAR, CODE_39, ECODE_39, CODE_93, CODE_128, ITF, ITF_14, CHINA_POST, INDUSTRIAL_25, MATRIX_25,
	UPC_A, UPC_E, EAN_13, EAN_8, ISBN, QR_CODE
}
