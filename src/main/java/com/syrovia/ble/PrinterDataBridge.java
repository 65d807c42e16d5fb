/*
 * Routes the data and text callbacks of a DataChannel to the printer's onDataReceived and
 * onTextReceived hooks.
 */
package com.syrovia.ble;

import com.syrovia.data.PrinterData;

class PrinterDataBridge extends DataChannel {
	private BluetoothBlePrinter printer;

	PrinterDataBridge(BluetoothBlePrinter printer) {
		this.printer = printer;
	}

	@Override
	protected final void handleData(PrinterData data) {
		printer.onDataReceived(data);
	}

	@Override
	protected final void handleText(String text) {
		printer.onTextReceived(text);
	}
}
