/*
 * Formats the current date with a new SimpleDateFormat on each call, using the device's default
 * time zone.
 */
package com.welnodor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts.
 */
public class DateUtils {
	/** Today as yyyy-MM-dd. */
	public static String getStringDateShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
