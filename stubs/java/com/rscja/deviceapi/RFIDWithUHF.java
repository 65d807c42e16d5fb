package com.rscja.deviceapi;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the handheld's UHF RFID reader (a device that can't be had here). While an
 * inventory runs, readTagFromBuffer hands out the queued tags one at a time as {tid, uii, rssi},
 * the UII being the 4-hex-digit protocol-control word and the EPC; it gives null when none is
 * left. Tags are queued by queue(...) or, at first use, by -Dwelnodor.rfid.tags=epc1,epc2.
 */
public class RFIDWithUHF {
	private static RFIDWithUHF instance;
	private static final Deque<String> tags = new ArrayDeque<String>();
	private boolean ready;
	private boolean inventory;
	private int power;

	public static synchronized RFIDWithUHF getInstance() {
		if (instance == null) {
			instance = new RFIDWithUHF();
			for (String t : System.getProperty("welnodor.rfid.tags", "").split(",")) {
				if (!t.isEmpty()) {
					tags.add(t);
				}
			}
		}
		return instance;
	}

	/** Puts EPCs in the reader's field, to be read by a running inventory. */
	public static synchronized void queue(String... epcs) {
		for (String t : epcs) {
			tags.add(t);
		}
	}

	public boolean init() {
		ready = true;
		return true;
	}

	public boolean setPower(int power) {
		this.power = power;
		return ready;
	}

	public boolean startInventory_BankPtrCnt(int bank, int ptr, int cnt, int flagAnti, int q) {
		inventory = ready;
		return inventory;
	}

	public String[] readTagFromBuffer() {
		String epc;
		synchronized (RFIDWithUHF.class) {
			epc = inventory ? tags.poll() : null;
		}
		if (epc == null) {
			return null;
		}
		String pc = String.format("%04X", (epc.length() / 4) << 11);
		return new String[] { "", pc + epc, "-" + (40 + power) };
	}

	/** The EPC of a UII: the UII without its protocol-control word. */
	public String convertUiiToEPC(String uii) {
		return uii == null || uii.length() <= 4 ? "" : uii.substring(4);
	}

	public boolean stopInventory() {
		inventory = false;
		return true;
	}

	public boolean free() {
		ready = false;
		inventory = false;
		return true;
	}
}
