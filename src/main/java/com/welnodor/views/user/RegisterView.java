/*
 * Binds a registration form: user name, password, confirmation and email inputs, each with a clear
 * button, plus a register button. The view registers itself as the click listener of the four
 * clear buttons, and onClick empties the matching input. The register button gets no listener
 * here.
 */
package com.welnodor.views.user;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welnodor.R;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

public class RegisterView extends ViewWelnodor implements View.OnClickListener {
	public EditText txtUserName;
	public EditText txtPassword;
	public EditText txtConfirmPassword;
	public EditText txtEmail;
	public ImageButton imgBtnUserName;
	public ImageButton imgBtnEmail;
	public ImageButton imgBtnConfirmPassword;
	public ImageButton imgBtnPassword;
	public Button btnRegister;

	public RegisterView(Activity activity) {
		super(activity);
		this.txtUserName = Util.findEditText(activity, R.id.register_username_txt);
		this.txtPassword = Util.findEditText(activity, R.id.register_password_txt);
		this.txtConfirmPassword = Util.findEditText(activity, R.id.register_confirm_password_txt);
		this.txtEmail = Util.findEditText(activity, R.id.register_email_txt);
		this.imgBtnUserName = Util.findImageButton(activity, R.id.register_clear_username_imgbtn);
		// Each button must be looked up before its listener is set. The same listener instance,
		// this view, serves all four buttons.
		this.imgBtnUserName.setOnClickListener(this);
		this.imgBtnEmail = Util.findImageButton(activity, R.id.register_clear_email_imgbtn);
		this.imgBtnEmail.setOnClickListener(this);
		this.imgBtnConfirmPassword = Util.findImageButton(activity, R.id.register_clear_confirm_password_imgbtn);
		this.imgBtnConfirmPassword.setOnClickListener(this);
		this.imgBtnPassword = Util.findImageButton(activity, R.id.register_clear_password_imgbtn);
		this.imgBtnPassword.setOnClickListener(this);
		this.btnRegister = Util.findButton(activity, R.id.register_btn);
	}

	/**
	 * Matches the clicked view against each clear button with equals, which for views is the
	 * default identity check. A click from any other view changes nothing. Example: tapping
	 * imgBtnEmail sets txtEmail to an empty string.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(imgBtnUserName)) {
			txtUserName.setText("");
		} else if (v.equals(imgBtnEmail)) {
			txtEmail.setText("");
		} else if (v.equals(imgBtnConfirmPassword)) {
			txtConfirmPassword.setText("");
		} else if (v.equals(imgBtnPassword)) {
			txtPassword.setText("");
		}
	}
}
