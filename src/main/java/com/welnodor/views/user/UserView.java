package com.welnodor.views.user;

import android.app.Activity;

import com.welnodor.views.ViewWelnodor;

public class UserView extends ViewWelnodor {

	/**
	 * Passes the hosting activity to the ViewWelnodor constructor and adds no behaviour of its own.
	 */
	public UserView(Activity aty) {
		super(aty);
	}

}
