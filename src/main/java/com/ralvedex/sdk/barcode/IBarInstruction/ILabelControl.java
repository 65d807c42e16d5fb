/*
 * Contract for printer actions. cut and feedLabel do not declare BarFunctionNoSupportException, so
 * every language must support them, and selfCheck is the only call that does not declare
 * InterruptedException.
 */
package com.ralvedex.sdk.barcode.IBarInstruction;

import com.ralvedex.sdk.exception.BarFunctionNoSupportException;

import java.io.IOException;

/**
 * Printer control: print the buffered label, feed, cut, calibrate, reboot and self-test pages.
 */
public interface ILabelControl {
	void cut()
			throws IOException, InterruptedException;

	void feedLabel()
			throws IOException, InterruptedException;

	void PrintConfiguration()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	/**
	 * print takes a copy count and a count of labels to skip, and declares
	 * IllegalArgumentException for values it refuses.
	 */
	void print(int printNumberOfCopies, int labelsNumberToSkip)
			throws IllegalArgumentException, IOException, InterruptedException;

	void selfCheck()
			throws IOException, BarFunctionNoSupportException;

	void printSelfCheckingPaper()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	void reboot()
			throws IOException, InterruptedException, BarFunctionNoSupportException;

	void calibrate()
			throws IOException, InterruptedException, BarFunctionNoSupportException;
}
