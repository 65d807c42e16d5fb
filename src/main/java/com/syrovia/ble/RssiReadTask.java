/*
 * Passes an RSSI reading to the printer's state machine as MSG_RSSI_READ, with the status as arg
 * and the value boxed as obj, if its gatt is still the current one.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothGatt;

class RssiReadTask implements Runnable {
	private BluetoothBlePrinter.GattCallback callback;
	private BluetoothGatt gatt;
	private int status;
	private int rssi;

	RssiReadTask(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status, int rssi) {
		this.callback = callback;
		this.gatt = gatt;
		this.status = status;
		this.rssi = rssi;
	}

	@Override
	public final void run() {
		if (callback.printer.isCurrentGatt(gatt)) {
			callback.printer.sendMessage(BluetoothBlePrinter.MSG_RSSI_READ, this.status, Integer.valueOf(this.rssi));
		}
	}
}
