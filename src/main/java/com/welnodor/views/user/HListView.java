/*
 * Binds a header layout and its image button, then hides the header at once. Screens using this
 * view therefore start without it.
 */
package com.welnodor.views.user;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class HListView extends ViewWelnodor{
	public RelativeLayout rl_hander;
	public ImageButton img_hander;
	public HListView(Activity activity) {
		super(activity);
		rl_hander=Util.findRelativeLayout(activity, R.id.rl_hander);
		img_hander=Util.findImageButton(activity, R.id.iv_hander);
		// This step is skipped when the lookup returns null, so a layout lacking rl_hander does
		// not fail here.
		if(rl_hander!=null)
			rl_hander.setVisibility(View.GONE);
	}
}
