/*
 * Contract for composing a label: its size, measuring unit and columns, then text, barcodes,
 * shapes and images placed by left and top positions in the unit chosen with setMeasuringUnit,
 * where PrnUnit offers only Dot.
 */
package com.ralvedex.sdk.barcode.IBarInstruction;

import android.graphics.Bitmap;

import com.ralvedex.sdk.barcode.enumeration.BarCodeType;
import com.ralvedex.sdk.barcode.enumeration.HRIPosition;
import com.ralvedex.sdk.barcode.enumeration.Rotation;
import com.ralvedex.sdk.exception.BarFunctionNoSupportException;
import com.ralvedex.sdk.unit.PrnUnit;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Label composition: size, columns, text, barcodes, graphics and images.
 */
public interface ILabelEdit {
	int getColumn();

	int getGap();

	int getLabelWidth();

	void setColumn(int pColumns, int pGap)
			throws IOException;

	int setEnglishFont(String fontName, int jumpByte)
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	void setLabelSize(int width, int height)
			throws IOException, InterruptedException;

	void setMeasuringUnit(PrnUnit prnUnit)
			throws IOException;

	void clearPrintBuffer()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * Takes the symbology from BarCodeType, the turn from Rotation (0 to 3 quarter turns), the
	 * human-readable line from HRIPosition and the data as raw bytes, with moduleWidth and
	 * wideModuleWidth as the two module widths.
	 */
	void printBarcode1D(int leftMargin, int topMargin, BarCodeType type, Rotation rotationAngle, byte[] data, int barHeight, HRIPosition readable, int moduleWidth, int wideModuleWidth)
			throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * DataProcess.ValidRowsColumnsDM tests a rows x columns pair against the ECC 200 sizes: 16 x
	 * 36 passes, 36 x 16 does not, and 0 x 0 passes.
	 */
	void printBarcodeDataMatrix(int leftMargin, int topMargin, Rotation rotation, String data, int rows, int columns, int moduleWidth)
			throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException;

	void printBarcodeMaxiCode(int leftMargin, int topMargin, String data, int mode)
			throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * PDF417 and QR do not declare BarFunctionNoSupportException, so every language implementation
	 * must render them.
	 */
	void printBarcodePDF417(int leftMargin, int topMargin, Rotation rotation, String data, int column, int moduleWidth, int moduleHeight, int rows, int columns)
			throws IllegalArgumentException, IOException, InterruptedException;

	void printBarcodeQR(int leftMargin, int topMargin, Rotation rotation, String data, String errorCorrection, int magnification, int version)
			throws IllegalArgumentException, IOException, InterruptedException;

	/**
	 * There are two image overloads: one takes an Android Bitmap, and the other takes a file name
	 * and declares FileNotFoundException.
	 */
	void printImage(int leftMargin, int topMargin, Bitmap imageData)
			throws IllegalArgumentException, IOException, InterruptedException;

	void printImage(int leftMargin, int topMargin, String imgFileName)
			throws FileNotFoundException, IOException, InterruptedException;

	void printLine(int leftMargin, int topMargin, int rightMargin, int bottomMargin, int lineWidth)
			throws IOException, InterruptedException;

	void printRectangle(int leftMargin, int topMargin, int rightMargin, int bottomMargin, int lineWidth)
			throws IOException, InterruptedException;

	void printStoredImage(int leftMargin, int topMargin, String imgFileName)
			throws IllegalArgumentException, IOException, InterruptedException;

	void printText(int leftMargin, int tpoMargin, String fontName, String text, Rotation rotation, int xScale, int yScale, int characterSpace)
			throws IllegalArgumentException, IOException, InterruptedException;

	/**
	 * The triangle is given by three corner points instead of margins. printEllipse is the only
	 * shape that may be refused with BarFunctionNoSupportException.
	 */
	void printTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int fillLineWidth)
			throws IOException, InterruptedException;

	void printEllipse(int leftMargin, int topMargin, int xDiameter, int yDiameter, int fillLineWidth)
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	void selectPrinterCodepage(int codePage)
			throws IOException, InterruptedException, BarFunctionNoSupportException;
}
