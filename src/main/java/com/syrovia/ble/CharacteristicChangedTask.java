/*
 * Passes a notified value to the printer's state machine as MSG_DATA_RECEIVED, with the bytes as
 * obj, but only if its gatt is still the printer's current one when the task runs.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothGatt;

class CharacteristicChangedTask implements Runnable {
	private BluetoothBlePrinter.GattCallback callback;
	private BluetoothGatt gatt;
	private byte[] data;

	CharacteristicChangedTask(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, byte[] data) {
		this.callback = callback;
		this.gatt = gatt;
		this.data = data;
	}

	@Override
	public final void run() {
		if (callback.printer.isCurrentGatt(gatt)) {
			callback.printer.sendMessage(BluetoothBlePrinter.MSG_DATA_RECEIVED, 0, this.data);
		}
	}
}
