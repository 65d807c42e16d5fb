/*
 * Thin tag-based wrapper over android.util.Log. getLogger makes a new instance on every call, and
 * the level checks ask Log.isLoggable for that tag.
 */
package com.syrovia.common;

import android.util.Log;

/**
 * Named logger writing to android.util.Log, with the name as the tag.
 */
public final class Logger {
	private final String name;

	private Logger(String name) {
		this.name = name;
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	public boolean isTraceEnabled() {
		return Log.isLoggable(name, Log.VERBOSE);
	}

	public boolean isDebugEnabled() {
		return Log.isLoggable(name, Log.DEBUG);
	}

	public boolean isInfoEnabled() {
		return Log.isLoggable(name, Log.INFO);
	}

	/**
	 * The write methods do not test the level themselves; callers can check isTraceEnabled and the
	 * other checks first to skip building a message.
	 */
	public void trace(String msg) {
		Log.v(name, msg);
	}

	public void debug(String msg) {
		Log.d(name, msg);
	}

	public void info(String msg) {
		Log.i(name, msg);
	}

	public void error(String msg) {
		Log.e(name, msg);
	}
}
