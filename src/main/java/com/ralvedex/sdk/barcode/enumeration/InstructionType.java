/*
 * Names the command languages; getPrinterLanguage reports one of them.
 */
package com.ralvedex.sdk.barcode.enumeration;

/**
 * Printer command languages, one command class each.
 */
public enum InstructionType {
	BPLZ, BPLE, BPLT, BPLC, BPLA
}
