/*
 * Passes the activity to the base view and binds no widgets.
 */
package com.welnodor.views.more;

import android.app.Activity;

import com.welnodor.views.ViewWelnodor;

public class AboutView extends ViewWelnodor {
	public AboutView(Activity activity) {
		super(activity);
		
	}
}
