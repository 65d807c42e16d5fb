/*
 * Encodes the 2 of 5 family. Plain ITF and ITF-14 write through zxing's ITFWriter, and ITF-14 only
 * adds a check digit in prepare. Industrial, Matrix and China Post override encode to lay out
 * modules themselves through encodeWidths, each passing a digit table and its own start and stop
 * width strings.
 */
package com.syrovia.encoding.linear;

import com.google.zxing.oned.ITFWriter;
import com.syrovia.common.BarcodeContent;
import com.syrovia.encoding.BarcodeFormat;

/**
 * Interleaved 2 of 5 (zxing's writer) and the 2 of 5 variants zxing lacks, written here from
 * their element widths (1 narrow, 3 wide; elements alternate bar and space, starting with a bar).
 */
public class ItfEncoder extends LinearEncoder {
	// Digits 0-9 of Industrial 2 of 5: five bars carry the digit, every space is narrow
	private static final String[] INDUSTRIAL = {"1111313111", "3111111131", "1131111131", "3131111111", "1111311131",
			"3111311111", "1131311111", "1111113131", "3111113111", "1131113111"};
	// Digits 0-9 of Matrix 2 of 5: three bars and two spaces, then the gap to the next digit
	private static final String[] MATRIX = {"113311", "311131", "131131", "331111", "113131",
			"313111", "133111", "111331", "311311", "131311"};

	public ItfEncoder() {
		this(BarcodeFormat.ITF);
	}

	ItfEncoder(BarcodeFormat format) {
		super(format, new ITFWriter());
	}

	/**
	 * Lays out start, digits and stop as modules; only digits are accepted.
	 */
	static boolean[] encodeWidths(String contents, String[] table, String start, String stop) {
		// Anything empty or not a digit is rejected before any lookup, so charAt(i) - '0' below is
		// always an index from 0 to 9.
		if (contents.isEmpty() || !contents.matches("[0-9]+")) {
			throw new IllegalArgumentException("Only digits are allowed: " + contents);
		}
		StringBuilder widths = new StringBuilder(start);
		for (int i = 0; i < contents.length(); i++) {
			widths.append(table[contents.charAt(i) - '0']);
		}
		widths.append(stop);

		// The first pass adds up the widths so the array has exactly the right size; the widths
		// 131 give 5 modules.
		int length = 0;
		for (int i = 0; i < widths.length(); i++) {
			length += widths.charAt(i) - '0';
		}
		boolean[] code = new boolean[length];
		int pos = 0;
		// Colour follows the position in the whole width string, even for a bar and odd for a
		// space; every start string and table entry has an even length, so each digit begins on a
		// bar. 131 becomes bar, space, space, space, bar.
		for (int i = 0; i < widths.length(); i++) {
			for (int w = widths.charAt(i) - '0'; w > 0; w--) {
				code[pos++] = (i & 1) == 0;
			}
		}
		return code;
	}

	/**
	 * ITF-14: 13 digits get their mod-10 check digit.
	 */
	public static class Itf14Encoder extends ItfEncoder {
		public Itf14Encoder() {
			super(BarcodeFormat.ITF_14);
		}

		@Override
		public BarcodeContent prepare(String contents) {
			// Thirteen digits get a fourteenth; text of 14 digits, or any other text, goes to
			// ITFWriter unchanged.
			return new BarcodeContent(format, withCheckDigit(contents, 14));
		}
	}

	public static class Industrial25Encoder extends ItfEncoder {
		public Industrial25Encoder() {
			super(BarcodeFormat.INDUSTRIAL_25);
		}

		@Override
		public boolean[] encode(String contents) {
			return encodeWidths(contents, INDUSTRIAL, "313111", "31113");
		}
	}

	public static class Matrix25Encoder extends ItfEncoder {
		public Matrix25Encoder() {
			super(BarcodeFormat.MATRIX_25);
		}

		@Override
		public boolean[] encode(String contents) {
			return encodeWidths(contents, MATRIX, "411111", "41111");
		}
	}

	/**
	 * China Post (2 of 5 Data Logic): the Matrix 2 of 5 digits with their own start and stop.
	 */
	public static class ChinaPostEncoder extends ItfEncoder {
		public ChinaPostEncoder() {
			super(BarcodeFormat.CHINA_POST);
		}

		@Override
		public boolean[] encode(String contents) {
			return encodeWidths(contents, MATRIX, "1111", "311");
		}
	}
}
