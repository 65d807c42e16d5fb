/*
 * Contract for changing printer settings. Every call declares IOException and
 * InterruptedException, and most also declare BarFunctionNoSupportException for a language that
 * has no matching command.
 */
package com.ralvedex.sdk.barcode.IBarInstruction;

import com.ralvedex.sdk.barcode.enumeration.PaperMode;
import com.ralvedex.sdk.barcode.enumeration.PrintMethod;
import com.ralvedex.sdk.barcode.enumeration.PrintMode;
import com.ralvedex.sdk.barcode.enumeration.PrinterDirection;
import com.ralvedex.sdk.exception.BarFunctionNoSupportException;

import java.io.IOException;
import java.util.Calendar;

/**
 * Printer configuration: paper, print mode, density, speed, direction, clock, offsets and stored files.
 */
public interface ILabelConfig {
	void deleteFile(String fileName)
			throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * formatFlash, setPrintDensity and setPrintSpeed do not declare BarFunctionNoSupportException,
	 * so every implementation must carry them out or fail some other way.
	 */
	void formatFlash()
			throws IOException, InterruptedException;

	void restoreDefaults()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	void setClock(Calendar calendar)
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	void setLabelOffset(int horizontal, int vertical)
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * PaperMode, PrintMode, PrintMethod and PrinterDirection reach the printer as register values
	 * by ordinal, so reordering those enum constants changes what is sent.
	 */
	void setPaperMode(PaperMode mode)
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	void setPrintDensity(int density)
			throws IOException, InterruptedException;

	void setPrintDirection(PrinterDirection direction)
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	void setPrintMode(PrintMode mode, PrintMethod method)
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * This overload adds saftGap to the mode and method.
	 */
	void setPrintMode(PrintMode mode, PrintMethod method, int saftGap)
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	void setPrintSpeed(int speed)
			throws IOException, InterruptedException;

	void setReference(int horizontal, int vertical)
			throws IOException, InterruptedException, BarFunctionNoSupportException;
}
