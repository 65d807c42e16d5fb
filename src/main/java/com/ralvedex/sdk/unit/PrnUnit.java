/*
 * Measuring units; Dot is the only one offered.
 */
package com.ralvedex.sdk.unit;

/**
 * Unit of the coordinates and sizes given to the label edit calls.
 */
public enum PrnUnit {
	Dot
}
