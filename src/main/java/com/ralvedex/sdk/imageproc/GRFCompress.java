/*
 * Two-step image path: ImageFormatConvert packs a Bitmap into padded 1-bit rows, and
 * GRFDataCompress turns such rows into ZPL compressed hex. The caller supplies both output
 * buffers.
 */
package com.ralvedex.sdk.imageproc;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Bitmap to 1-bit-per-pixel conversion and ZPL graphic (GRF) hex compression.
 */
public class GRFCompress {
	private static final byte[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
			'B', 'C', 'D', 'E', 'F' };

	/**
	 * Writes the bitmap as 1 bit per pixel, most significant bit first, each row padded to a
	 * multiple of 32 pixels, rows bottom-up (the last image row first). A set bit is a light
	 * pixel; a dark, opaque pixel (luminance below 128) is a clear bit. Padding bits are left
	 * as they are in data. Returns the number of bytes written, or -1 when data is too small.
	 */
	public int ImageFormatConvert(Bitmap bitmap, byte[] data) {
		if (bitmap == null || data == null) {
			return -1;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Rows round up to 32 pixels: a width of 50 gives 81 / 32 = 2 words, which is 64 bits or 8
		// bytes per row.
		int lineBytes = (width + 31) / 32 * 32 / 8;
		if (data.length < lineBytes * height) {
			return -1;
		}
		int[] pixels = new int[width];
		for (int y = 0; y < height; y++) {
			bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
			// Image row 0 goes to the last output row, so with a height of 3, y = 0 is written at
			// offset 2 * lineBytes.
			int row = (height - 1 - y) * lineBytes;
			for (int x = 0; x < width; x++) {
				int c = pixels[x];
				// Integer BT.601 weights: mid grey (128, 128, 128) gives 128 and counts as light.
				int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				int mask = 0x80 >> (x & 7);
				// Pixels under half alpha count as light whatever their colour, so transparent
				// areas set bits.
				if (Color.alpha(c) < 128 || lum >= 128) {
					data[row + x / 8] |= mask;
				} else {
					data[row + x / 8] &= ~mask;
				}
			}
		}
		return lineBytes * height;
	}

	/**
	 * ZPL compressed ASCII hex of len bytes, lineSize bytes a row, into out. Per row: ':' repeats
	 * the previous row, ',' and '!' fill the rest of the row with 0 and F, and a run of n equal
	 * digits is a repeat count (G..Y = 1..19, g..z = 20..400) before the digit. Returns the
	 * number of characters written.
	 */
	public int GRFDataCompress(byte[] data, int len, int lineSize, byte[] out) {
		int pos = 0;
		byte[] prev = null;
		// Only whole rows are encoded; bytes of len past the last full row are not read.
		for (int start = 0; start + lineSize <= len; start += lineSize) {
			byte[] hex = new byte[lineSize * 2];
			for (int i = 0; i < lineSize; i++) {
				// The & 0x0F drops sign extension: byte 0xF3 is -13, -13 >> 4 is -1, and masking
				// gives 15, which is 'F'.
				hex[i * 2] = HEX[(data[start + i] >> 4) & 0x0F];
				hex[i * 2 + 1] = HEX[data[start + i] & 0x0F];
			}
			if (prev != null && java.util.Arrays.equals(hex, prev)) {
				out[pos++] = ':';
				continue;
			}
			prev = hex;
			byte last = hex[hex.length - 1];
			int end = hex.length;
			// A trailing run of 0 or F is cut and replaced by ',' or '!'; an all-zero row ends at
			// 0 and is written as just ','.
			if (last == '0' || last == 'F') {
				while (end > 0 && hex[end - 1] == last) {
					end--;
				}
			}
			int i = 0;
			while (i < end) {
				int n = 1;
				while (i + n < end && hex[i + n] == hex[i]) {
					n++;
				}
				if (n > 1) {
					int count = n;
					while (count >= 400) {
						out[pos++] = 'z';
						count -= 400;
					}
					if (count >= 20) {
						// A run of 45 A's writes 'h' (the character after 'g', worth 40), then 'K'
						// (G + 4, worth 5), then 'A', giving hKA.
						out[pos++] = (byte) ('g' + count / 20 - 1);
						count %= 20;
					}
					if (count > 0) {
						out[pos++] = (byte) ('G' + count - 1);
					}
				}
				out[pos++] = hex[i];
				i += n;
			}
			if (end < hex.length) {
				out[pos++] = (byte) (last == '0' ? ',' : '!');
			}
		}
		return pos;
	}
}
