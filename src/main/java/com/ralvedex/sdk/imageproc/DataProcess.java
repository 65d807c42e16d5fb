/*
 * Stateless helpers: a Data Matrix size check against fixed ECC 200 tables, and a rotation number
 * taken from the Rotation enum.
 */
package com.ralvedex.sdk.imageproc;

import com.ralvedex.sdk.barcode.enumeration.Rotation;

/**
 * Parameter helpers shared by the command classes.
 */
public class DataProcess {
	/* ECC 200 square symbol sizes (rows = columns) */
	private static final int[] DM_SQUARE = { 10, 12, 14, 16, 18, 20, 22, 24, 26, 32, 36, 40, 44,
			48, 52, 64, 72, 80, 88, 96, 104, 120, 132, 144 };
	/* ECC 200 rectangular symbol sizes, rows then columns */
	private static final int[][] DM_RECT = { { 8, 18 }, { 8, 32 }, { 12, 26 }, { 12, 36 },
			{ 16, 36 }, { 16, 48 } };

	/**
	 * True when rows x columns is a Data Matrix ECC 200 symbol size, or both are 0 (the printer
	 * picks the size).
	 */
	public boolean ValidRowsColumnsDM(int rows, int columns) {
		if (rows == 0 && columns == 0) {
			return true;
		}
		// Equal sides are looked up only in the square table, and no rectangular size has equal
		// sides, so none is missed. 16 x 36 falls through to the pairs and matches; 36 x 16 does
		// not, because the order of rows and columns matters.
		if (rows == columns) {
			for (int size : DM_SQUARE) {
				if (size == rows) {
					return true;
				}
			}
			return false;
		}
		for (int[] size : DM_RECT) {
			if (size[0] == rows && size[1] == columns) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The rotation parameter of EPL text and PDF417 commands: 0..3 quarter turns clockwise.
	 */
	public int getAnglePara(Rotation rotation) {
		// Rotation90 gives 1.
		return rotation.getRotation();
	}
}
