/*
 * Closes an old gatt, catching any failure, then has the printer run CloseNotifyTask; it keeps the
 * device so the disconnect can still be reported after the printer's own fields are cleared.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

class CloseGattTask implements Runnable {
	final BluetoothBlePrinter printer;
	private BluetoothGatt gatt;
	final BluetoothDevice device;

	CloseGattTask(BluetoothBlePrinter printer, BluetoothGatt gatt, BluetoothDevice device) {
		this.printer = printer;
		this.gatt = gatt;
		this.device = device;
	}

	@Override
	public final void run() {
		try {
			gatt.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		printer.execute(new CloseNotifyTask(this));
	}
}
