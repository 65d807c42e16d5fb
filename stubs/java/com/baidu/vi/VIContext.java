package com.baidu.vi;

import android.content.Context;

/** Stand-in for the Baidu engine's context holder: the application context the host sets. */
public class VIContext {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
