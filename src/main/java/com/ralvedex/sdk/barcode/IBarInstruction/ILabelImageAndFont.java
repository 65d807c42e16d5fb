/*
 * Contract for sending images and fonts to printer memory. Every download has a file-name overload
 * and a byte-array overload, and each takes the name to store the item under.
 */
package com.ralvedex.sdk.barcode.IBarInstruction;

import com.ralvedex.sdk.exception.BarFunctionNoSupportException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Image (BMP, PCX) and TrueType font downloads to printer memory.
 */
public interface ILabelImageAndFont {
	void downloadBMP(String fileName, String imgName)
			throws IllegalArgumentException, FileNotFoundException, IOException, InterruptedException, BarFunctionNoSupportException;

	void downloadBMP(byte[] image, String imgName)
			throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * Only the file-name PCX download omits BarFunctionNoSupportException, so every language must
	 * accept it, while the byte-array form may be refused.
	 */
	void downloadPCX(String fileName, String imgName)
			throws IllegalArgumentException, FileNotFoundException, IOException, InterruptedException;

	void downloadPCX(byte[] image, String imgName)
			throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException;

	void downloadTTF(String fileName, String fontName)
			throws IllegalArgumentException, FileNotFoundException, IOException, InterruptedException, BarFunctionNoSupportException;

	void downloadTTF(byte[] font, String fontName)
			throws IllegalArgumentException, FileNotFoundException, IOException, InterruptedException, BarFunctionNoSupportException;
}
