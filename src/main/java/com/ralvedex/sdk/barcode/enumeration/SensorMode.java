/*
 * Sensor choices; queries map a zero register to Transmissive and any other value to Reflective.
 */
package com.ralvedex.sdk.barcode.enumeration;

/**
 * Media sensor; the query classes return index 1 for a zero sensor register and 2 otherwise.
 */
public enum SensorMode {
	Auto, Transmissive, Reflective
}
