/*
 * Two result tags that background actions return and onLoaded compares by value.
 */
package com.welnodor.util;

/**
 * Results that the screens' background actions hand to onLoaded.
 */
public class Global {
	public static final String SUCCESS = "success";
	public static final String ERROR = "error";
}
