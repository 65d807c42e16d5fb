/*
 * Passes the activity to the base view and binds no widgets.
 */
package com.welnodor.views.user;

import android.app.Activity;

import com.welnodor.views.ViewWelnodor;

public class MyShopView extends ViewWelnodor {
	public MyShopView(Activity activity) {
		super(activity);
	}
}
