package com.welnodor.util;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, through the badge broadcast that launchers listen for.
 */
public class RomUtil {
	public static void setAndroidBadge(Context context, int count) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", "com.welnodor.ui.LoginActivity");
		context.sendBroadcast(intent);
	}
}
