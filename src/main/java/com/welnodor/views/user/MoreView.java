package com.welnodor.views.user;

import android.app.Activity;
import android.widget.LinearLayout;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

/**
 * Binds the container using a layout resource id, not a view id.
 */
public class MoreView extends ViewWelnodor{
	public LinearLayout moreContainer;

	public MoreView(Activity activity) {
		super(activity);
		moreContainer=Util.findLinearLayout(activity, R.layout.bill_more_item);
	}

}
