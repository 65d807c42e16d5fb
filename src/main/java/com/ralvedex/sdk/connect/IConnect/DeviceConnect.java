/*
 * Contract for a printer link: open and close it, write a String or raw bytes, read replies into a
 * caller's buffer, and set a timeout and waits after reads and writes. Each setter declares
 * IllegalArgumentException for a time it refuses.
 */
package com.ralvedex.sdk.connect.IConnect;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * A link to a printer (USB or TCP) that the command classes write commands to and read replies
 * from.
 */
public interface DeviceConnect {
	void connect() throws IOException;

	void disconnect() throws IOException;

	int read(byte[] dest) throws IOException, SocketTimeoutException, InterruptedException;

	/**
	 * Reads until the text terminator arrives; returns the length up to and including it, or 0.
	 */
	int readDataToString(byte[] dest, String terminator)
			throws IOException, SocketTimeoutException, InterruptedException;

	void setTimeout(int time) throws IllegalArgumentException;

	void setWaitTimeAfterRead(int time) throws IllegalArgumentException;

	void setWaitTimeAfterWrite(int time) throws IllegalArgumentException;

	void write(String str) throws IOException, SocketTimeoutException, InterruptedException;

	void write(byte[] buffer) throws IOException, SocketTimeoutException, InterruptedException;
}
