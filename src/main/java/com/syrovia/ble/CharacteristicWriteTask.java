/*
 * Posts MSG_CHARACTERISTIC_WRITE with the write status as arg, which the write states use to fail
 * a write or pace its chunks, unless the gatt is no longer the current one.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothGatt;

class CharacteristicWriteTask implements Runnable {
	private BluetoothBlePrinter.GattCallback callback;
	private BluetoothGatt gatt;
	private int status;

	CharacteristicWriteTask(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status) {
		this.callback = callback;
		this.gatt = gatt;
		this.status = status;
	}

	@Override
	public final void run() {
		if (callback.printer.isCurrentGatt(gatt)) {
			callback.printer.postMessage(BluetoothBlePrinter.MSG_CHARACTERISTIC_WRITE, this.status);
		}
	}
}
