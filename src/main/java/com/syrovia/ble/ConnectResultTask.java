/*
 * Runs after connectGatt returns. A non-null gatt is stored with its device under the printer's
 * lock and mtuSize is reset to 20, which lets isCurrentGatt accept its callbacks; a null gatt
 * instead sets STATE_DISCONNECTED and reports Disconnected.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothGatt;

import com.syrovia.printer.IDzPrinter;

class ConnectResultTask implements Runnable {
	private ConnectTask connectTask;
	private BluetoothGatt gatt;

	ConnectResultTask(ConnectTask connectTask, BluetoothGatt gatt) {
		this.connectTask = connectTask;
		this.gatt = gatt;
	}

	@Override
	public final void run() {
		if (gatt != null) {
			synchronized (connectTask.printer) {
				connectTask.printer.device = connectTask.device;
				connectTask.printer.gatt = gatt;
				connectTask.printer.mtuSize = 20;
			}
		} else {
			connectTask.printer.setState(BluetoothBlePrinter.STATE_DISCONNECTED);
			connectTask.printer.onPrinterStateChanged(connectTask.device, IDzPrinter.PrinterState.Disconnected);
		}
	}
}
