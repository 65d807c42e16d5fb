/*
 * Opens the GATT connection with a fresh GattCallback and auto-connect off, then passes the
 * resulting gatt, which may be null, to ConnectResultTask through the printer's execute.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

class ConnectTask implements Runnable {
	final BluetoothBlePrinter printer;
	final BluetoothDevice device;

	ConnectTask(BluetoothBlePrinter printer, BluetoothDevice device) {
		this.printer = printer;
		this.device = device;
	}

	@Override
	public final void run() {
		BluetoothGatt gatt = device.connectGatt(printer.context, false, printer.new GattCallback());
		printer.execute(new ConnectResultTask(this, gatt));
	}
}
