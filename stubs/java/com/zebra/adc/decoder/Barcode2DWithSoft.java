package com.zebra.adc.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the handheld's 2D barcode decoder (a device that can't be had here). scan() hands
 * the next queued code to the callback on the main thread; with nothing queued it reports nothing.
 * Codes are queued by queue(...) or, at first use, by the setting -Dwelnodor.scan.codes=a,b,c.
 */
public class Barcode2DWithSoft {
	public interface ScanCallback {
		void onScanComplete(int i, int length, byte[] data);
	}

	private static Barcode2DWithSoft instance;
	private static final Deque<String> codes = new ArrayDeque<String>();
	private ScanCallback callback;
	private boolean opened;

	public static synchronized Barcode2DWithSoft getInstance() {
		if (instance == null) {
			instance = new Barcode2DWithSoft();
			String setting = System.getProperty("welnodor.scan.codes", "");
			for (String c : setting.split(",")) {
				if (!c.isEmpty()) {
					codes.add(c);
				}
			}
		}
		return instance;
	}

	/** Puts codes in front of the decoder, to be read by the next scans. */
	public static synchronized void queue(String... next) {
		for (String c : next) {
			codes.add(c);
		}
	}

	public boolean open(Context context) {
		opened = true;
		return true;
	}

	public void setScanCallback(ScanCallback callback) {
		this.callback = callback;
	}

	/**
	 * No decoder hardware is read. Each call only takes the next queued code, if open() was
	 * called, and posts it to the main thread with 1 as the first argument.
	 */
	public void scan() {
		final String code;
		synchronized (Barcode2DWithSoft.class) {
			code = opened ? codes.poll() : null;
		}
		if (code == null || callback == null) {
			return;
		}
		final ScanCallback cb = callback;
		final byte[] data = code.getBytes(StandardCharsets.UTF_8);
		new Handler(Looper.getMainLooper()).post(() -> cb.onScanComplete(1, data.length, data));
	}

	public void close() {
		opened = false;
	}
}
