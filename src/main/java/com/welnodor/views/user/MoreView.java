/*
 * Does one lookup at construction and stores the layout in a public field, so callers reach
 * moreContainer directly. No children or listeners are added here.
 */
package com.welnodor.views.user;

import android.app.Activity;
import android.widget.LinearLayout;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

/**
 * Binds the container of the more-operation screen's buttons.
 */
public class MoreView extends ViewWelnodor{
	public LinearLayout moreContainer;

	public MoreView(Activity activity) {
		super(activity);
		moreContainer=Util.findLinearLayout(activity, R.id.more_container);
	}

}
