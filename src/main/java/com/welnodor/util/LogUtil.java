/*
 * Thin wrappers over android.util.Log; debug, info and verbose go through the isDebug switch,
 * while error and warning always log.
 */
package com.welnodor.util;

import android.util.Log;

public final class LogUtil {
	
	/**
	 * Compile-time constant; setting it to false silences d, i and v.
	 */
	private static final boolean isDebug = true;

	public static final void d(String tag, String message) {
		 if (isDebug) {
			   Log.d(tag, message);
			  }
			 }
	 public static final void e(String tag, String message) {
			  Log.e(tag, message);
			 }
	 public static final void i(String tag, String message) {
			 if (isDebug) {
			  Log.i(tag, message);
			 }
			}
	 public static final void v(String tag, String message) {
			 if (isDebug) {
			  Log.v(tag, message);
			 }
			}
			
	 public static final void w(String tag, String message) {
			 	Log.w(tag, message);		}
}
