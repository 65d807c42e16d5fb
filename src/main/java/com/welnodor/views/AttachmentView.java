/*
 * View holder that, after the base ViewWelnodor setup, exposes the attachment container looked up
 * through Util by R.id.llAttachContainer.
 */
package com.welnodor.views;

import android.app.Activity;
import android.widget.LinearLayout;

import com.welnodor.R;
import com.welnodor.util.Util;

public class AttachmentView extends ViewWelnodor {
	public LinearLayout llAttachContainer;
	public AttachmentView(Activity activity) {
		super(activity);
		llAttachContainer = Util.findLinearLayout(activity, R.id.llAttachContainer);
	}

}
