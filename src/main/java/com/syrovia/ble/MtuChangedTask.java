/*
 * Runs an MTU callback's work against the callback's printer, and drops it when the GATT is no
 * longer the current one.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothGatt;

/**
 * A granted MTU sets the chunk size (the MTU less the 3-byte ATT header); the status then ends the
 * MTU request step.
 */
class MtuChangedTask implements Runnable {
	private BluetoothBlePrinter.GattCallback callback;
	private BluetoothGatt gatt;
	private int status;
	private int mtu;

	MtuChangedTask(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status, int mtu) {
		this.callback = callback;
		this.gatt = gatt;
		this.status = status;
		this.mtu = mtu;
	}

	@Override
	public final void run() {
		if (callback.printer.isCurrentGatt(gatt)) {
			// 23 is the default ATT MTU. A granted 185 sets a chunk size of 182; a failure or an
			// MTU of 23 keeps the old size, and the status is posted either way.
			if (this.status == BluetoothGatt.GATT_SUCCESS && this.mtu > 23) {
				callback.printer.mtuSize = this.mtu - 3;
			}
			callback.printer.postMessage(BluetoothBlePrinter.MSG_MTU_CHANGED, this.status);
		}
	}
}
