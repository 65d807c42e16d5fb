/*
 * Holds the preference key names that GlobalData reads and writes, plus a debug switch and the
 * folder path for saved photos.
 */
package com.welnodor.util;

import android.os.Environment;

/**
 * Keys of the values kept in GlobalData, and fixed settings.
 */
public class Constants {
	/**
	 * A constant false, so branches that test it never run.
	 */
	public static final boolean DEBUG = false;

	/**
	 * Each value is its own key name. Changing a value orphans whatever was saved under the old
	 * name.
	 */
	public static final String UserId = "UserId";
	public static final String UserName = "UserName";
	public static final String Password = "Password";
	public static final String ServerUrl = "ServerUrl";
	public static final String ServerUrlIndex = "ServerUrlIndex";
	public static final String ClientCode = "ClientCode";
	public static final String ClientName = "ClientName";
	public static final String MenuName = "MenuName";
	public static final String IsLoadAccountFlag = "IsLoadAccountFlag";
	public static final String AdminSetting = "AdminSetting";
	public static final String ScanSoundFlag = "ScanSoundFlag";
	public static final String PassStrength = "PassStrength";
	public static final String LoginSuccess = "LoginSuccess";
	public static final String AccountFlag = "AccountFlag";
	public static final String SOS = "SOS";
	public static final String LoginAccount = "LoginAccount";
	public static final String LocationTime = "LocationTime";
	public static final String ForceUpdatePassword = "ForceUpdatePassword";

	/** 拍照图片保存目录 */
	public static final String MyAvatarDir = Environment.getExternalStorageDirectory() + "/welnodor/avatar/";
}
