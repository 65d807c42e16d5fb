/*
 * Static Android lookups: the application context by reflection on ActivityThread, and whether
 * Bluetooth is on.
 */
package com.syrovia.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.lang.reflect.Method;

public final class AppUtils {
	private AppUtils() {
	}

	/**
	 * The application context, taken from the running ActivityThread; null outside an app process.
	 */
	public static Context getContext() {
		try {
			Method m = ReflectionUtils.getMethod(Class.forName("android.app.ActivityThread"), "currentApplication");
			// currentApplication is static, so the target is null; any result that is not a
			// Context, null included, gives null.
			Object app = m != null ? ReflectionUtils.invoke(m, null) : null;
			return app instanceof Context ? (Context) app : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * True when the device has a Bluetooth adapter and it is switched on.
	 */
	public static boolean isBluetoothAvailable() {
		// A device without Bluetooth hardware has a null adapter, which reads as unavailable.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}
}
