/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.welnodor;

/** 自动生成 请勿修改 */
public final class Manifest {
public static final class permission {
	public static final String JPUSH_MESSAGE = "com.welnodor.permission.JPUSH_MESSAGE";
}
}
