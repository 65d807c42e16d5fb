/*
 * Keeps the received array as given; it is not copied.
 */
package com.syrovia.data;

/**
 * One block of binary data received from the printer.
 */
public final class PrinterData {
	public final byte[] data;

	public PrinterData(byte[] data) {
		this.data = data;
	}
}
