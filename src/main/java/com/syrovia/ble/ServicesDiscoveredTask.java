/*
 * Reports the end of service discovery as MSG_SERVICES_DISCOVERED with its status as arg, and
 * drops it if the printer has closed this gatt or moved on to another.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothGatt;

class ServicesDiscoveredTask implements Runnable {
	private BluetoothBlePrinter.GattCallback callback;
	private BluetoothGatt gatt;
	private int status;

	ServicesDiscoveredTask(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status) {
		this.callback = callback;
		this.gatt = gatt;
		this.status = status;
	}

	@Override
	public final void run() {
		if (callback.printer.isCurrentGatt(gatt)) {
			callback.printer.postMessage(BluetoothBlePrinter.MSG_SERVICES_DISCOVERED, this.status);
		}
	}
}
