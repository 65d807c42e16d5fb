/*
 * Edits the stored list of name/address pairs that GlobalData keeps under the keys "1" to "10",
 * each saved as one "name|address" string. onCreate splits those strings back into text fields,
 * always for slots 1 to 3 and for slots 4 to 10 only in admin mode. objectAction writes the same
 * slots back and restarts the app at LoginActivity. Tapping the header title five times within one
 * second toggles admin mode, which is persisted under Constants.AdminSetting and also shows or
 * hides the container holding the extra slots.
 */
package com.welnodor.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.welnodor.AppManager;
import com.welnodor.R;
import com.welnodor.activities.BaseActivity;
import com.welnodor.ui.LoginActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.NetWorkView;

public class NetWorkActivity extends BaseActivity<NetWorkView> implements
		View.OnClickListener {
	/**
	 * Set in onCreate from GlobalData and flipped by onDisplaySettingButton; objectAction checks
	 * it to decide whether slots 4 to 10 are written.
	 */
	private boolean isAdminSetting = false;

	public NetWorkActivity() {
		super(NetWorkView.class, R.layout.net_setting);
	}

	@Override
	public void objectAction() {
		// The name must not contain "|", because onCreate rebuilds the two fields from indexes 0
		// and 1 of a split on that character.
		GlobalData.SaveUserData(
				"1",
				view.txtServer1.getText() + "|"
						+ view.txtServerIp.getText());
		GlobalData.SaveUserData(
				"2",
				view.txtServer2.getText() + "|"
						+ view.txtServerIp2.getText());
		GlobalData.SaveUserData(
				"3",
				view.txtServer3.getText() + "|"
						+ view.txtServerIp3.getText());

		// With admin mode off, slots 4 to 10 are not written, so their earlier stored values are
		// kept.
		if (this.isAdminSetting) {
			GlobalData.SaveUserData(
					"4",
					view.txtServer4.getText() + "|"
							+ view.txtServerIp4.getText());
			GlobalData.SaveUserData(
					"5",
					view.txtServer5.getText() + "|"
							+ view.txtServerIp5.getText());
			GlobalData.SaveUserData(
					"6",
					view.txtServer6.getText() + "|"
							+ view.txtServerIp6.getText());
			GlobalData.SaveUserData(
					"7",
					view.txtServer7.getText() + "|"
							+ view.txtServerIp7.getText());
			GlobalData.SaveUserData(
					"8",
					view.txtServer8.getText() + "|"
							+ view.txtServerIp8.getText());
			GlobalData.SaveUserData(
					"9",
					view.txtServer9.getText() + "|"
							+ view.txtServerIp9.getText());
			GlobalData.SaveUserData(
					"10",
					view.txtServer10.getText() + "|"
							+ view.txtServerIp10.getText());
		}
		// AppManager finishes every tracked activity and a new LoginActivity is started; finish()
		// also ends this screen.
		AppManager.getAppManager().finishAllActivity();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_header_main_title:// 菜单栏标题
			this.onDisplaySettingButton();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showTitle("设置");
		this.showObject("保存");
		// tvNavTtile comes from BaseActivity and may be null; without it, the title taps that
		// toggle admin mode never reach onClick.
		if (tvNavTtile != null) {
			tvNavTtile.setOnClickListener(this);
		}
		String server1 = GlobalData.GetUserData("1");
		String server2 = GlobalData.GetUserData("2");
		String server3 = GlobalData.GetUserData("3");
		// A slot is restored only when it splits into at least two parts, for example "A|B" gives
		// ["A","B"]. "A|" gives just ["A"] because split drops trailing empty strings, so both
		// fields keep their layout text.
		if ((server1 != null) && (server1.length() > 0)) {
			String[] server = server1.split("\\|");
			if (server.length > 1) {
				view.txtServer1.setText(server[0]);
				view.txtServerIp.setText(server[1]);
			}
		}
		if ((server2 != null) && (server2.length() > 0)) {
			String[] server = server2.split("\\|");
			if (server.length > 1) {
				view.txtServer2.setText(server[0]);
				view.txtServerIp2.setText(server[1]);
			}
		}
		if ((server3 != null) && (server3.length() > 0)) {
			String[] server = server3.split("\\|");
			if (server.length > 1) {
				view.txtServer3.setText(server[0]);
				view.txtServerIp3.setText(server[1]);
			}
		}
		// 管理员页面
		try {
			// Any exception in this block is swallowed. Fields that were not reached stay at their
			// layout values, and the container may stay hidden.
			isAdminSetting = GlobalData.getAdminSetting();
			if (isAdminSetting) {
				view.ll_other_containerLayout
						.setVisibility(View.VISIBLE);
				String server4 = GlobalData.GetUserData("4");
				String server5 = GlobalData.GetUserData("5");
				String server6 = GlobalData.GetUserData("6");
				String server7 = GlobalData.GetUserData("7");
				String server8 = GlobalData.GetUserData("8");
				String server9 = GlobalData.GetUserData("9");
				String server10 = GlobalData.GetUserData("10");
				if ((server4 != null) && (server4.length() > 0)) {
					String[] server = server4.split("\\|");
					if (server.length > 1) {
						view.txtServer4.setText(server[0]);
						view.txtServerIp4.setText(server[1]);
					}
				}
				if ((server5 != null) && (server5.length() > 0)) {
					String[] server = server5.split("\\|");
					if (server.length > 1) {
						view.txtServer5.setText(server[0]);
						view.txtServerIp5.setText(server[1]);
					}
				}
				if ((server6 != null) && (server6.length() > 0)) {
					String[] server = server6.split("\\|");
					if (server.length > 1) {
						view.txtServer6.setText(server[0]);
						view.txtServerIp6.setText(server[1]);
					}
				}
				if ((server7 != null) && (server7.length() > 0)) {
					String[] server = server7.split("\\|");
					if (server.length > 1) {
						view.txtServer7.setText(server[0]);
						view.txtServerIp7.setText(server[1]);
					}
				}
				if ((server8 != null) && (server8.length() > 0)) {
					String[] server = server8.split("\\|");
					if (server.length > 1) {
						view.txtServer8.setText(server[0]);
						view.txtServerIp8.setText(server[1]);
					}
				}
				if ((server9 != null) && (server9.length() > 0)) {
					String[] server = server9.split("\\|");
					if (server.length > 1) {
						view.txtServer9.setText(server[0]);
						view.txtServerIp9.setText(server[1]);
					}
				}
				if ((server10 != null) && (server10.length() > 0)) {
					String[] server = server10.split("\\|");
					if (server.length > 1) {
						view.txtServer10.setText(server[0]);
						view.txtServerIp10.setText(server[1]);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Times of the last five title taps in uptime milliseconds, oldest first. It starts as zeros
	 * and is replaced with zeros after each toggle, so a toggle always needs five new taps.
	 */
	private long[] mHints = new long[5];

	// 设置按钮
	public void onDisplaySettingButton() {
		try {
			// Shifting left drops the oldest time and puts the newest at the end, so mHints[0]
			// becomes the fifth most recent tap. For taps at 100, 300, 500, 700 and 900, the check
			// is about 900 - 100 = 800 ≤ 1000, so it passes.
			System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
			mHints[mHints.length - 1] = SystemClock.uptimeMillis();
			if (SystemClock.uptimeMillis() - mHints[0] <= 1000) {// 1秒内连续点击5次
				if (this.isAdminSetting) {
					this.isAdminSetting = false;
					mHints = new long[5];
					Util.showToast("已关闭开发者模式！");
					// The string "no" or "yes" is stored under Constants.AdminSetting; hiding the
					// container does not clear slots 4 to 10.
					GlobalData.SaveUserData(Constants.AdminSetting, "no");
					view.ll_other_containerLayout
							.setVisibility(View.GONE);
				} else {
					this.isAdminSetting = true;
					mHints = new long[5];
					Util.showToast("已开启开发者模式");
					GlobalData.SaveUserData(Constants.AdminSetting, "yes");
					view.ll_other_containerLayout
							.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {

		}
	}
}
