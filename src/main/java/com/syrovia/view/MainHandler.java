/*
 * Lazily creates one main-looper Handler that every caller shares; get is synchronized so two
 * first calls cannot create two handlers.
 */
package com.syrovia.view;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared handler of the main thread.
 */
public final class MainHandler {
	private static Handler handler;

	private MainHandler() {
	}

	public static synchronized Handler get() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
