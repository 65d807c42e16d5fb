/*
 * Looks up the feedback form's message and contact inputs and its submit button once, at
 * construction. It exposes them as public fields and attaches no listeners.
 */
package com.welnodor.views.more;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class FeedbackView extends ViewWelnodor{
	public EditText txtMsg;
	public EditText txtContact;
	public Button btnFeedback;
	
	public FeedbackView(Activity activity) {
		super(activity);
		txtMsg=Util.findEditText(activity, R.id.feedback_msg_txt);
		txtContact=Util.findEditText(activity, R.id.feedback_contact_txt);
		btnFeedback=Util.findButton(activity, R.id.feedback_btn);
	}

}
