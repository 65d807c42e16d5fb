/*
 * Looks up the widgets of a change-password form on the activity: three password inputs for the
 * old, new and repeated password, a clear button beside each, and a submit button. No listeners
 * are attached here. Clearing fields and submitting therefore depend on code that uses these
 * public fields.
 */
package com.welnodor.views.more;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class ChangePassView extends ViewWelnodor{
	public EditText mOld_Pass_EditText;
	public EditText mNew_Pass_EditText;
	public EditText mAffirm_Pass_EditText;
	public ImageButton mOld_Pass_Clear_ImageButton;
	public ImageButton mNew_Pass_Clear_ImageButton;
	public ImageButton mAffirm_Pass_Clear_ImageButton;
	public Button mSubmit_Button;
	public ChangePassView(Activity activity) {
		super(activity);
		mOld_Pass_EditText=Util.findEditText(activity, R.id.change_oldpass_txt);
		mNew_Pass_EditText=Util.findEditText(activity, R.id.change_newpass_txt);
		mAffirm_Pass_EditText=Util.findEditText(activity, R.id.change_affirmpassword_txt);
		mOld_Pass_Clear_ImageButton=Util.findImageButton(activity, R.id.change_clear_oldpass_imgBtn);
		mNew_Pass_Clear_ImageButton=Util.findImageButton(activity, R.id.change_clear_newpass_imgBtn);
		mAffirm_Pass_Clear_ImageButton=Util.findImageButton(activity, R.id.change_clear_affirmpass_imgBtn);
		mSubmit_Button=Util.findButton(activity, R.id.change_submit_btn);
	}
}
