/*
 * Lets the user change their password. The three fields are checked locally, then the old and new
 * passwords are sent to the server in an ActionTask. On success every open activity is finished,
 * the stored user name and id are blanked, and the login screen opens; on failure the server's
 * message is shown as a toast.
 */
package com.welnodor.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welnodor.AppManager;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.Feedback;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.LoginActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.Global;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.more.ChangePassView;

public class ChangePassActivity extends BaseEditActivity<ChangePassView, Feedback> implements View.OnClickListener {
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	private String mOldPass;
	private String mNewPass;
	private String mAffimPass;

	public ChangePassActivity() {
		// Hands the view class and layout to the base activity, which supplies the view fields
		// used below.
		super(ChangePassView.class, R.layout.change_password);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("修改密码");
		view.mOld_Pass_Clear_ImageButton.setOnClickListener(this);
		view.mNew_Pass_Clear_ImageButton.setOnClickListener(this);
		view.mAffirm_Pass_Clear_ImageButton.setOnClickListener(this);
		view.mSubmit_Button.setOnClickListener(this);
	}
	
	@Override
	public void objectAction() {
		
	}
	@Override
	public void onLoaded(String actionName) {
		if (mResponse != null) {
			if (mResponse.getSuccess()) {
				Util.showToast("密码修改成功.");
				AppManager.getAppManager().finishAllActivity();
				GlobalData.SaveUserData(Constants.UserName, "");
				GlobalData.SaveUserData(Constants.UserId, "");
				startActivity(new Intent(ChangePassActivity.this,LoginActivity.class));
			}else {
				Util.showToast(mResponse.getMsg());
			}
		} 
	}
	
	@Override
	public String onActionChanges(String... params) {
		// Sends the values captured by checkPassWord just before the task started; the result is
		// judged in onLoaded from mResponse, not from the returned string.
		mResponse  = mHttpClient.changePass(mOldPass,mNewPass);
		return Global.SUCCESS;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_clear_oldpass_imgBtn://清空
			view.mOld_Pass_EditText.setText(""); 
			break;
		case R.id.change_clear_newpass_imgBtn:
			view.mNew_Pass_EditText.setText("");
			break;
		case R.id.change_clear_affirmpass_imgBtn:
			view.mAffirm_Pass_EditText.setText("");
			break;
		case R.id.change_submit_btn://提交
			// The task starts only when every local check passes.
			if (checkPassWord()) {
				new ActionTask(this, "通讯中...").execute();
			}
			break;
		}
	}

	/**
	 * 验证
	 */
	private boolean checkPassWord() {
		// Captures the field values that onActionChanges later sends.
		mOldPass = view.mOld_Pass_EditText.getText().toString();
		mNewPass = view.mNew_Pass_EditText.getText().toString();
		mAffimPass = view.mAffirm_Pass_EditText.getText().toString();
		if (TextUtils.isEmpty(view.mNew_Pass_EditText.getText())) {
			Util.showToast("请输入新密码");
			return false;
		} else if (TextUtils.isEmpty(view.mAffirm_Pass_EditText.getText())) {
			Util.showToast("请输入确认密码");
			return false;
		} else if (!mNewPass.equals(mAffimPass)) {
			Util.showToast("新密码与确认密码不一致");
			return false;
		} else if ("1".equals(GlobalData.GetUserData(Constants.PassStrength))) {
			String password = "" + view.mNew_Pass_EditText.getText();
			if(password.length()<8){
				Util.showToast("密码长度最少8位");
				return false;
			}else if(password.length()>18){
				Util.showToast("密码长度最大不能超过18位");
				return false;
			}else if(Util.PassStrength(password)){
				Util.showToast("密码至少包含字母、数字、特殊符号");
				return false;
			}
		}
		return true;
	}
}
