/*
 * Completes a disconnect by setting STATE_DISCONNECTED and reporting Disconnected for the device
 * whose gatt was closed.
 */
package com.syrovia.ble;

import com.syrovia.printer.IDzPrinter;

class CloseNotifyTask implements Runnable {
	private CloseGattTask closeTask;

	CloseNotifyTask(CloseGattTask closeTask) {
		this.closeTask = closeTask;
	}

	@Override
	public final void run() {
		closeTask.printer.setState(BluetoothBlePrinter.STATE_DISCONNECTED);
		closeTask.printer.onPrinterStateChanged(closeTask.device, IDzPrinter.PrinterState.Disconnected);
	}
}
