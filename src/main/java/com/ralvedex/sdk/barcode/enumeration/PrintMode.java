/*
 * After-print actions; the ordinal is sent, so add new constants only at the end.
 */
package com.ralvedex.sdk.barcode.enumeration;

/**
 * What happens to a label after printing; the ordinal is the printer's print-mode register value.
 */
public enum PrintMode {
	TearOff, PeelOff, Rewind, Cutter
}
