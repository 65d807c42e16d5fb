/*
 * Binds one linear layout into the field txtContainer. It looks up the txtContainer2 id, which is
 * the same id AddView binds.
 */
package com.welnodor.views.user;

import android.app.Activity;
import android.widget.LinearLayout;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class ListDetailView extends ViewWelnodor {
	/**
	 * 详情页面
	 * */
	public LinearLayout  txtContainer;
	public ListDetailView(Activity activity) {
		super(activity);
		txtContainer=Util.findLinearLayout(activity, R.id.txtContainer2);
	}
}
