/*
 * Reads and writes string settings in one private SharedPreferences file, fetched from the
 * application context on each call. The getters are thin wrappers over GetUserData with keys from
 * Constants.
 */
package com.welnodor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnodor.WelnodorApplication;

/**
 * The app's saved settings and the logged-in user's values, in preferences of their own (Util's
 * "user" preferences are cleared on logout, these are not).
 */
public class GlobalData {
	private static final String PREFS = "welnodor_data";
	public static final String FontSize = "fontSize";

	private static SharedPreferences prefs() {
		// Requires WelnodorApplication.applicationContext to be set before any call.
		return WelnodorApplication.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The saved value, or "" when the key was never saved. */
	public static String GetUserData(String key) {
		return prefs().getString(key, "");
	}

	public static void SaveUserData(String key, String value) {
		// commit writes synchronously, blocking the caller until the file is written.
		prefs().edit().putString(key, value).commit();
	}

	public static String getUserId() {
		return GetUserData(Constants.UserId);
	}

	public static String getUserName() {
		return GetUserData(Constants.UserName);
	}

	public static String getCurrentMenuName() {
		return GetUserData(Constants.MenuName);
	}

	/** True when the server settings are in admin mode (slots 4 to 10 shown). */
	public static boolean getAdminSetting() {
		return "yes".equals(GetUserData(Constants.AdminSetting));
	}

	/** The chosen text size, "15" until one is saved. */
	public static String getFontSize() {
		String size = GetUserData(FontSize);
		// An empty saved value also falls back: "" gives "15", while "18" is returned as is.
		return size.length() == 0 ? "15" : size;
	}
}
