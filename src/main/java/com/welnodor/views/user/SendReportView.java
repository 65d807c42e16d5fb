/*
 * Binds a key input and an item layout at construction and exposes them as public fields. No
 * listeners or content are set.
 */
package com.welnodor.views.user;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class SendReportView extends ViewWelnodor {
	public EditText txtKey;
	public LinearLayout ll_item;

	public SendReportView(Activity activity) {
		super(activity);
		txtKey = Util.findEditText(activity, R.id.txtKey);
		ll_item = Util.findLinearLayout(activity, R.id.ll_item);
	}
}
