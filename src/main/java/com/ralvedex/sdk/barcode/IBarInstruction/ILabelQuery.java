/*
 * Contract for reading printer state: versions and names, stored file lists, setting values
 * (mostly as enums whose ordinals are register values) and single status flags.
 */
package com.ralvedex.sdk.barcode.IBarInstruction;

import com.ralvedex.sdk.barcode.enumeration.InstructionType;
import com.ralvedex.sdk.barcode.enumeration.PaperMode;
import com.ralvedex.sdk.barcode.enumeration.PrintMethod;
import com.ralvedex.sdk.barcode.enumeration.PrintMode;
import com.ralvedex.sdk.barcode.enumeration.PrinterDirection;
import com.ralvedex.sdk.barcode.enumeration.SensorMode;
import com.ralvedex.sdk.exception.BarFunctionNoSupportException;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Printer queries: versions, names, stored files, register values and status flags.
 */
public interface ILabelQuery {
	String getFirmwareVersion()
			throws IOException, InterruptedException;

	/**
	 * File listings come back as Sets, so each name appears at most once and the type promises no
	 * order.
	 */
	Set<String> getFontFileName()
			throws IOException, InterruptedException;

	String getFormatFileContent(String fileName)
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	Set<String> getFormatFileName()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	Set<String> getImageFileName()
			throws IOException, InterruptedException;

	int getLabellength()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * Enum getters decode register values by ordinal. SensorMode differs: a zero register gives
	 * index 1 and any other value gives 2.
	 */
	PaperMode getPaperMode()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	int getPrintDensity()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	PrinterDirection getPrintDirection()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	PrintMethod getPrintMethod()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	PrintMode getPrintMode()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	int getPrintSpeed()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	int getPrintVerticalOffset()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * getPrinterLanguage, getSDKVersion and isRibbonNearOut declare no checked exception, so
	 * callers need no I/O error handling for them.
	 */
	InstructionType getPrinterLanguage();

	String getPrinterName()
			throws IOException, InterruptedException;

	int getPrinterStatus()
			throws IOException, InterruptedException;

	/**
	 * getRemainingMemory returns amounts keyed by String instead of a single number.
	 */
	Map<String, Integer> getRemainingMemory()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	int getResolution()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	String getSDKVersion();

	/**
	 * getSensorMode, getSerialNumber, getResolution and the offset getters declare
	 * BarFunctionNoSupportException, so a language that cannot read them reports that instead of a
	 * value.
	 */
	SensorMode getSensorMode()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	String getSerialNumber()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	int getTearOffset()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	int getprintHorizontalOffset()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * The status checks return boxed Boolean, so a null result unboxed directly in a condition
	 * would throw NullPointerException.
	 */
	Boolean hasOtherError()
			throws IOException, InterruptedException;

	Boolean isCutterError()
			throws IOException, InterruptedException;

	Boolean isHeadOpened()
			throws IOException, InterruptedException;

	Boolean isHeadTooHot()
			throws IOException, InterruptedException;

	Boolean isPaperNearOut()
			throws IOException, InterruptedException;

	Boolean isPaperOut()
			throws IOException, InterruptedException;

	Boolean isPaused()
			throws IOException, InterruptedException;

	Boolean isPrinterBusy()
			throws IOException, InterruptedException;

	Boolean isReadyToPrint()
			throws IOException, InterruptedException;

	Boolean isReceiveBufferFull()
			throws IOException, InterruptedException;

	Boolean isRibbonNearOut();

	Boolean isRibbonOut()
			throws IOException, InterruptedException;
}
