/*
 * Binds the user center's collect, my shop and history buttons and exposes them as public fields.
 * No click listeners are attached.
 */
package com.welnodor.views.user;

import android.app.Activity;
import android.widget.Button;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class UserCenterView extends ViewWelnodor {
	public Button btnCollect;
	public Button btnMyShop;
	public Button btnHistory;
	public UserCenterView(Activity activity) {
		super(activity);
		this.btnCollect=Util.findButton(activity, R.id.uc_mycollect_btn);
		this.btnMyShop=Util.findButton(activity, R.id.uc_myshop_btn);
		this.btnHistory=Util.findButton(activity, R.id.uc_history_btn);
	}
}
