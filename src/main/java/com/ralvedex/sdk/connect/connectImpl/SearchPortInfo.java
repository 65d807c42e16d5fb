/*
 * Mutable record filled one field at a time while a discovery reply is parsed. Because every field
 * starts as "", a part that was never set reads as empty text and not null.
 */
package com.ralvedex.sdk.connect.connectImpl;

/**
 * One printer's reply to the discovery broadcast: the whole reply text and the IP address,
 * device name and MAC address parsed from it. Every field starts as "".
 */
public class SearchPortInfo {
	private String mAllInfo = "";
	private String mIPAddress = "";
	private String mPrtName = "";
	private String mMACAddress = "";

	public void SetAllinfo(String info) {
		mAllInfo = info;
	}

	public void SetIPAddress(String ip) {
		mIPAddress = ip;
	}

	public String GetIPAddress() {
		return mIPAddress;
	}

	public void SetPrtName(String name) {
		mPrtName = name;
	}

	public String GetPrtName() {
		return mPrtName;
	}

	public void SetMACAddress(String mac) {
		mMACAddress = mac;
	}

	public String GetMACAddress() {
		return mMACAddress;
	}
}
