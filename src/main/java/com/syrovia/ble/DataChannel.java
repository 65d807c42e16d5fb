/*
 * Subclasses supply the two handlers. The listener, which can be replaced at any time, sees every
 * block, text or not, before that block is dispatched.
 */
package com.syrovia.ble;

import com.syrovia.data.PrinterData;

import java.nio.charset.StandardCharsets;

/**
 * Takes the bytes the printer sends. Each block goes to the listener first; a block of printable
 * ASCII (with tab, CR and LF) is then handled as text, any other block as printer data.
 */
public abstract class DataChannel {
	public interface DataListener {
		void onDataReceived(byte[] data);
	}

	private DataListener listener;

	public final void setListener(DataListener listener) {
		this.listener = listener;
	}

	public final void feed(byte[] data) {
		// Reading the field once means that a setListener(null) between the check and the call
		// cannot cause a NullPointerException.
		DataListener l = listener;
		if (l != null) {
			l.onDataReceived(data);
		}
		if (isText(data)) {
			handleText(new String(data, StandardCharsets.US_ASCII));
		} else {
			handleData(new PrinterData(data));
		}
	}

	private static boolean isText(byte[] data) {
		for (byte b : data) {
			// Bytes are signed, so anything from 0x80 up is negative and fails; an empty block
			// counts as text and arrives as "".
			if ((b < 0x20 || b > 0x7E) && b != '\t' && b != '\r' && b != '\n') {
				return false;
			}
		}
		return true;
	}

	protected abstract void handleData(PrinterData data);

	protected abstract void handleText(String text);
}
