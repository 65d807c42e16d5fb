/*
 * Drives a login screen. It binds user name and password inputs, a server spinner and a settings
 * layout, then fills the spinner from numbered GlobalData entries, each stored as "name|address".
 * Entries 1 to 3 are always read; entries 4 to 10 are read only when the admin setting is on.
 * Choosing a row maps it back to its entry, keeping the address in ServerUrl and the row in
 * SelectIndex. Construction then restores the row saved under Constants.ServerUrlIndex. Tapping
 * the settings layout opens NetWorkActivity.
 */
package com.welnodor.views.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.welnodor.R;
import com.welnodor.ui.more.NetWorkActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

import java.util.ArrayList;
import java.util.List;

public class LoginView extends ViewWelnodor implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	public ImageButton ImgBtnClearUserName;
	public ImageButton ImgBtnClearPassword;
	public EditText txtUserName;
	public EditText txtPassword;
	public Spinner txtLogin_server_txt;
	public Button btnLogin;
	public LinearLayout login_setting;
	/**
	 * Holds the address half of the chosen entry, set by onItemSelected. It is empty when the
	 * entry has no part after the pipe.
	 */
	public String ServerUrl;
	/**
	 * Holds the chosen spinner row as decimal text. It is first read from stored data, then
	 * replaced on each selection.
	 */
	public String SelectIndex;
	public List<String> list ;
	public Activity activity;
	public LoginView(Activity activity) {
		super(activity);
		// Set before add_list, because the ArrayAdapter built in add_list uses this field.
		this.activity=activity;
		this.txtUserName=Util.findEditText(activity, R.id.login_username_txt);
		this.txtPassword=Util.findEditText(activity, R.id.login_password_txt);
		
		this.txtLogin_server_txt=Util.findSpinner(activity, R.id.login_server_txt);
		txtLogin_server_txt.setOnItemSelectedListener(this);
		this.btnLogin=Util.findButton(activity, R.id.login_submit_btn);
		this.login_setting=Util.findLinearLayout(activity, R.id.login_setting);
		login_setting.setOnClickListener(this);
		// Order matters here: add_list must build list before setDisplayValue compares the stored
		// index with its size.
		add_list();
		setDisplayValue();
		
	}
	/**
	 * Rebuilds list and sets a new adapter on each call. Only the name before the first pipe is
	 * shown; for example, "Main|host" adds "Main". A value made only of pipes splits to an empty
	 * array and adds nothing.
	 */
	public void add_list(){
		String str1 = GlobalData.GetUserData("1");
		String str2 = GlobalData.GetUserData("2");
		String str3 = GlobalData.GetUserData("3");
		list  = new ArrayList<String>();
		if (str1 != null && str1.length() > 0) {
			String[] s = str1.split("\\|");
			if (s.length > 0) {
				list.add(s[0]);
			}
		}

		if (str2 != null && str2.length() > 0) {
			String[] s = str2.split("\\|");
			if (s.length > 0) {
				list.add(s[0]);
			}
		}

		if (str3 != null && str3.length() > 0) {
			String[] s = str3.split("\\|");
			if (s.length > 0) {
				list.add(s[0]);
			}
		}

		// Slots 4 to 10 are appended after slots 1 to 3, so spinner rows follow slot order with
		// empty slots left out.
		if (GlobalData.getAdminSetting()) {
			str1 = GlobalData.GetUserData("4");
			str2 = GlobalData.GetUserData("5");
			str3 = GlobalData.GetUserData("6");
			String str4 = GlobalData.GetUserData("7");
			String str5 = GlobalData.GetUserData("8");
			String str6 = GlobalData.GetUserData("9");
			String str7 = GlobalData.GetUserData("10");

			if (str1 != null && str1.length() > 0) {
				String[] s = str1.split("\\|");
				if (s.length > 0) {
					list.add(s[0]);
				}
			}

			if (str2 != null && str2.length() > 0) {
				String[] s = str2.split("\\|");
				if (s.length > 0) {
					list.add(s[0]);
				}
			}

			if (str3 != null && str3.length() > 0) {
				String[] s = str3.split("\\|");
				if (s.length > 0) {
					list.add(s[0]);
				}
			}

			if (str4 != null && str4.length() > 0) {
				String[] s = str4.split("\\|");
				if (s.length > 0) {
					list.add(s[0]);
				}
			}

			if (str5 != null && str5.length() > 0) {
				String[] s = str5.split("\\|");
				if (s.length > 0) {
					list.add(s[0]);
				}
			}
			if (str6 != null && str6.length() > 0) {
				String[] s = str6.split("\\|");
				if (s.length > 0) {
					list.add(s[0]);
				}
			}
			if (str7 != null && str7.length() > 0) {
				String[] s = str7.split("\\|");
				if (s.length > 0) {
					list.add(s[0]);
				}
			}

		}

		// With no usable slot, the spinner still gets one placeholder row, so it is never empty.
		// Selecting that row finds no matching slot.
		if (list == null || list.size() == 0) {
			list.add("请设置网络地址");
		}

		// Copies list into a new array for the adapter, so later changes to list do not reach the
		// spinner.
		String[] data = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			data[i] = list.get(i);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtLogin_server_txt.setAdapter(adapter);
	}
	/**
	 * Registered only on login_setting, so any click opens the network settings screen without
	 * checking which view was tapped.
	 */
	@Override
	public void onClick(View v) {
			Intent intent = new Intent(activity, NetWorkActivity.class);
			activity.startActivity(intent);
	}
	/**
	 * Walks the slots from 1 upward, counting those that add_list would have listed, until the
	 * count passes position. The slot where it stops supplies the address. Any exception is
	 * swallowed and leaves ServerUrl and SelectIndex as they were.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String[] data = null;
		try {
			// The list skips empty slots: find the slot that holds the chosen name.
			int slot = 0;
			// Trace for position 0, with slot 1 empty and slot 2 holding "B|x": slot 1 leaves n at
			// 0, slot 2 raises n to 1, and the loop ends on slot 2. The cap of 10 or 3 matches the
			// range add_list reads.
			for (int n = 0; n <= position && slot < (GlobalData.getAdminSetting() ? 10 : 3);) {
				String value = GlobalData.GetUserData((++slot) + "");
				if (value.length() > 0 && value.split("\\|").length > 0) {
					n++;
				}
			}
			data = GlobalData.GetUserData(slot + "").split("\\|");
			// An entry with no pipe splits into one part, so ServerUrl becomes empty rather than
			// failing.
			ServerUrl = (data != null && data.length > 1) ? data[1] : "";
			// This is the spinner row index, not the slot number found above.
			SelectIndex = position + "";
		} catch (Exception e) {

		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	/**
	 * Restores the stored index when it is a position of the list; otherwise the first entry is
	 * selected.
	 */
	public void setDisplayValue() {
		try {
			SelectIndex = GlobalData.GetUserData(Constants.ServerUrlIndex);
			// A stored value that is not a number makes parseInt throw. The catch then skips
			// setSelection and leaves the spinner's selection untouched.
			if (TextUtils.isEmpty(SelectIndex) || (Integer.parseInt(SelectIndex) >= list.size()))  {
				SelectIndex = "0";
			}
			txtLogin_server_txt.setSelection(Integer.parseInt(SelectIndex));
		} catch (Exception e) {
		}
	}
}
