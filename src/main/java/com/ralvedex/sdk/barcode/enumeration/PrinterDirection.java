/*
 * Two orientations; ordinal 0 or 1 is the register value.
 */
package com.ralvedex.sdk.barcode.enumeration;

/**
 * Print orientation; the ordinal is the printer's direction register value.
 */
public enum PrinterDirection {
	Normal, Rotation180
}
