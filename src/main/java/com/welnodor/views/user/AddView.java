/*
 * Binds the single txtContainer2 layout at construction. ListDetailView looks up the same resource
 * id under another field name.
 */
package com.welnodor.views.user;

import android.app.Activity;
import android.widget.LinearLayout;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class AddView extends ViewWelnodor {
	public LinearLayout txtContainer2;
	public AddView(Activity activity) {
		super(activity);
		txtContainer2=Util.findLinearLayout(activity, R.id.txtContainer2);
	}
}
