/*
 * Sends the user's feedback text and contact details to the server once both fields are filled in,
 * and closes the screen after the server reports success.
 */
package com.welnodor.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.Feedback;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.Util;
import com.welnodor.views.more.FeedbackView;

public class FeedbackActivity extends BaseEditActivity<FeedbackView, Feedback>	implements View.OnClickListener {

	private BaseResponse mResponse = new BaseResponse();
	private MainHttpClient mHttpClient = new MainHttpClient();

	private String mContent;
	private String mWay;

	public FeedbackActivity() {
		super(FeedbackView.class, R.layout.feedback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("用户反馈");
		view.btnFeedback.setOnClickListener(this);
	}

	@Override
	public void objectAction() {
	}
	
	@Override
	public void onLoaded(String actionName) {
		// On success the server's own message is shown; otherwise nothing is shown and the screen
		// stays open.
		if(mResponse.getSuccess()){
			Util.showToast(mResponse.getMsg());
			onBackPressed();
		}
	}
	
	@Override
	public String onActionChanges(String... params) {
		// Sends the values that check stored just before the task was started.
		mResponse = mHttpClient.addFeedBack(mContent, mWay);
		return null;
	}
	
	@Override
	public void onClick(View v) {
		// check runs only for the feedback button and stores the field values that onActionChanges
		// sends.
		if (v.equals(view.btnFeedback) && check())
			new ActionTask(this).execute();
	}

	public boolean check() {
		mContent = view.txtMsg.getText().toString();
		mWay = view.txtContact.getText().toString();
		if (TextUtils.isEmpty(mContent)) {
			Util.showToast("反馈内容未填写");
			return false;
		}
		if (TextUtils.isEmpty(mWay)) {
			Util.showToast("联系方式未填写");
			return false;
		}
		return true;
	}
}
