/*
 * Looks up strings through the context that AppUtils holds; a missing context or any failed
 * lookup, an unknown id for example, gives null.
 */
package com.syrovia.view;

import android.content.Context;

import com.syrovia.common.AppUtils;

public final class ResourceHelper {
	private ResourceHelper() {
	}

	/**
	 * The string resource of the application; null without a context or for an unknown id.
	 */
	public static String getString(int resId) {
		Context context = AppUtils.getContext();
		if (context == null) {
			return null;
		}
		try {
			return context.getString(resId);
		} catch (Exception e) {
			return null;
		}
	}
}
