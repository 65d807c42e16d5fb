package com.welnodor.views;

import android.app.Activity;

/**
 * Base of the view holders that BaseActivity builds after setContentView: a subclass finds its
 * views in the activity's layout.
 */
public class ViewWelnodor {
	public Activity activity;

	public ViewWelnodor(Activity activity) {
		this.activity = activity;
	}
}
