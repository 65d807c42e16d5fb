/*
 * Print methods; the ordinal is the register value, so keep this order.
 */
package com.ralvedex.sdk.barcode.enumeration;

/**
 * Thermal print method; the ordinal is the printer's print-method register value.
 */
public enum PrintMethod {
	DirectThermal, ThermalTransfer
}
