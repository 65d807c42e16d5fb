/*
 * Media types; the constant order is the register value, so do not reorder.
 */
package com.ralvedex.sdk.barcode.enumeration;

/**
 * Media type; the ordinal is the printer's paper-mode register value.
 */
public enum PaperMode {
	Continue, WebSensing, MarkSensing
}
