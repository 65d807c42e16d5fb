/*
 * Forwards a connection-state change if its gatt is still current: a GATT_SUCCESS status posts
 * MSG_CONNECTION_STATE with the new state as arg, and a failed status or a STATE_DISCONNECTED
 * value calls disconnect, which closes the gatt and later reports Disconnected.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

class ConnectionStateTask implements Runnable {
	private BluetoothBlePrinter.GattCallback callback;
	private BluetoothGatt gatt;
	private int status;
	private int newState;

	ConnectionStateTask(BluetoothBlePrinter.GattCallback callback, BluetoothGatt gatt, int status, int newState) {
		this.callback = callback;
		this.gatt = gatt;
		this.status = status;
		this.newState = newState;
	}

	@Override
	public final void run() {
		if (callback.printer.isCurrentGatt(gatt)) {
			if (this.status == BluetoothGatt.GATT_SUCCESS) {
				callback.printer.postMessage(BluetoothBlePrinter.MSG_CONNECTION_STATE, this.newState);
				if (this.newState != BluetoothProfile.STATE_DISCONNECTED) {
					return;
				}
			}

			callback.printer.disconnect();
		}
	}
}
