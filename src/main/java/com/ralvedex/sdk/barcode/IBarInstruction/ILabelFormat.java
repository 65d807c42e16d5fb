/*
 * Contract for formats kept on the printer: downloadFormat sends a format from a file name or a
 * byte array, and printStoredFormat prints a named format with a String-to-String map of field
 * data.
 */
package com.ralvedex.sdk.barcode.IBarInstruction;

import com.ralvedex.sdk.exception.BarFunctionNoSupportException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * Stored label formats: download and print with field data.
 */
public interface ILabelFormat {
	void downloadFormat(String fileName)
			throws FileNotFoundException, IOException, InterruptedException, BarFunctionNoSupportException;

	void downloadFormat(byte[] labelInfo)
			throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException;

	void printStoredFormat(String fileName, Map<String, String> fieldData)
			throws IOException, InterruptedException, BarFunctionNoSupportException;
}
