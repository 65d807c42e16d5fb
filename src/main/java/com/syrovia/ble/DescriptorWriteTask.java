/*
 * Posts MSG_DESCRIPTOR_WRITE with the write status as arg, so the descriptor queue moves on to the
 * next entry, unless the gatt is no longer the printer's current one.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothGatt;

class DescriptorWriteTask implements Runnable {
	private BluetoothBlePrinter.GattCallback callback;
	private BluetoothGatt gatt;
	private int status;

	DescriptorWriteTask(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status) {
		this.callback = callback;
		this.gatt = gatt;
		this.status = status;
	}

	@Override
	public final void run() {
		if (callback.printer.isCurrentGatt(gatt)) {
			callback.printer.postMessage(BluetoothBlePrinter.MSG_DESCRIPTOR_WRITE, this.status);
		}
	}
}
