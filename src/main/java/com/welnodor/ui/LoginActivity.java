/*
 * Logs an employee in. A login click runs check (network, user number, server address), saves the
 * server address and starts ActionTask. onActionChanges performs the login, software-info and
 * account calls and keeps each result in a field. onLoaded reads those fields: it stores employee
 * settings, may route to ChangePassActivity, and otherwise saves session values and opens
 * AccountActivity or MainActivity. onCreate asks for each listed runtime permission that is not
 * yet granted.
 */
package com.welnodor.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.EmployeeModel;
import com.welnodor.entities.SoftInfoEntity;
import com.welnodor.entities.UsersM;
import com.welnodor.model.AccountModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.main.MainActivity;
import com.welnodor.ui.more.ChangePassActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.Global;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.LoginView;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseEditActivity<LoginView, UsersM>
		implements OnClickListener {
	private String userName, password;
	private MainHttpClient httpClient;
	private EmployeeModel mEmployee;
	private BaseResponse mResponse;
	private SoftInfoEntity mSoftInfo;
	private ArrayList<AccountModel> mAccounts = new ArrayList<AccountModel>();

	public LoginActivity() {
		super(LoginView.class, R.layout.login);
	}

	/**
	 * Connectivity is tested first. The user name must be non-empty, and the server address must
	 * be set and pass Util.IsHttpAddress. An empty password is accepted. The userName and password
	 * fields set here are used later by onActionChanges and onLoaded.
	 */
	public boolean check() {
		if (Util.isConnected(this)) {
			this.userName = view.txtUserName.getText().toString();
			if (this.userName.length() == 0) {
				Util.showToast("请输入工号");
				return false;
			} else if (TextUtils.isEmpty(view.ServerUrl)) {
				Util.showToast("请设置网络地址");
				return false;
			}
			else if(!Util.IsHttpAddress(view.ServerUrl)){
				Util.showToast("网络地址设置错误,请检查");
				return false;
			}
			this.password = view.txtPassword.getText().toString();
			return true;
		} else {
			Util.showToast("请检查网络连接");
			return false;
		}
	}

	public void initPermission() {
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);
			}
		}

		if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
			// Only missing permissions are requested. Request code 1 is the code
			// onRequestPermissionsResult checks.
			ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]),1);

		}
	}
	String[] permissions = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	List<String> mPermissionList = new ArrayList<>();

	@Override
	public void objectAction() {

	}

	@Override
	public String onActionChanges(String... params) {
		try {
			mResponse = httpClient.login(userName, password);
			// The software-info and account calls run only after a successful login. Any exception
			// from them or from parsing returns Global.ERROR, but mResponse still holds the
			// successful login, so onLoaded takes its success path.
			if (mResponse != null && mResponse.getSuccess()) {
				// Concatenating with "" turns the response data into text for fastjson.
				mEmployee = JSON.parseObject(mResponse.getData() + "",
						EmployeeModel.class);

				BaseResponse mR = httpClient.softInfo();

				mSoftInfo = JSON.parseObject(mR.getData() + "",
						SoftInfoEntity.class);

				mR = httpClient.GetAccountInfo();
				mAccounts = (ArrayList<AccountModel>) JSONArray.parseArray(mR
						.getData() + "", AccountModel.class);
				return Global.SUCCESS;
			} else {
				return Global.ERROR;
			}
		} catch (Exception e) {
			return Global.ERROR;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(view.btnLogin)) {
			if (check()) {
				// The address is saved before the request, so it is kept even if the login then
				// fails.
				GlobalData.SaveUserData(Constants.ServerUrl, view.ServerUrl);
				new ActionTask(this, "正在登录中...").execute();
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("员工登录");
		httpClient = new MainHttpClient();
		view.btnLogin.setOnClickListener(this);

		initPermission();
	}

	@Override
	public void onLoaded(String result) {
		try {
			if (mResponse != null) {
				if (mResponse.getSuccess()) {
					GlobalData.SaveUserData(Constants.UserName, mEmployee.getName());
					GlobalData.SaveUserData(Constants.UserId, mEmployee.getId() + "");
					GlobalData.SaveUserData(Constants.SOS, mEmployee.usesos + "");
					GlobalData.SaveUserData(Constants.ScanSoundFlag,mEmployee.scansoundflag + "");
					GlobalData.SaveUserData(Constants.PassStrength, mEmployee.passstrength);

					// 强制设置密码
					if(("1".equals(mEmployee.passstrength)) && (Util.PassStrength(password))){
						Intent intent = new Intent(this, ChangePassActivity.class);
						startActivity(intent);
					}
					else{
						if("1".equals(mEmployee.updatepassflag)){
							Intent intent = new Intent(this, ChangePassActivity.class);
							startActivity(intent);
						}
						else{
							// The result string is checked only on this branch, so the
							// password-change routes above run even when the follow-up calls
							// failed.
							if (!Global.SUCCESS.equals(result) || mSoftInfo == null) {
								Util.showToast("登录失败.");
								return;
							}
							Util.showToast("登录成功");

							GlobalData.SaveUserData(Constants.ServerUrlIndex, view.SelectIndex);
							GlobalData.SaveUserData(Constants.Password, password);
							GlobalData.SaveUserData(Constants.LoginSuccess, "1");

							GlobalData.SaveUserData(Constants.AccountFlag, mEmployee.accounttask + "");

							GlobalData.SaveUserData(Constants.LoginAccount, userName);
							GlobalData.SaveUserData(Constants.ClientName,mSoftInfo.getSoftname());
							GlobalData.SaveUserData(Constants.ClientCode, mSoftInfo.getSoftcode());

							// ClientCode is written a second time with the same value.
							GlobalData.SaveUserData(Constants.ClientCode,mSoftInfo.getSoftcode());
							GlobalData.SaveUserData(Constants.ForceUpdatePassword, mEmployee.updatepassflag);
							GlobalData.SaveUserData(Constants.LocationTime, mSoftInfo.getLocationtime()+"");

							// More than one account opens AccountActivity and sets
							// IsLoadAccountFlag to "1". A null list, an empty list or a single
							// account goes straight to MainActivity.
							if (mAccounts != null && mAccounts.size() > 1) {
								GlobalData.SaveUserData(Constants.IsLoadAccountFlag, "1");
								Intent intent = new Intent(this, AccountActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(this, MainActivity.class);
								startActivity(intent);
							}
							finish();
						}
					}


				} else {
					Util.showToast(mResponse.getTipMsg());
				}
			} else {
				Util.showToast("登录失败.");
			}
		} catch (Exception e) {
			// Any exception raised while saving values or routing is shown as its message.
			Util.showToast(e.getMessage());
		}
	}


	/**
	 * 权限申请结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {

		if (requestCode == 1) {
			for (int i = 0; i < grantResults.length; i++) {
				// A toast appears only when a rationale can still be shown; a permission denied
				// with "don't ask again" is passed over silently.
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					//判断是否勾选禁止后不再询问
					boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i]);
					if (showRequestPermission) {
						Util.showToast("权限未申请");
					}
				}
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
