/*
 * Builds the "more" tab of the main screen. onCreateView inflates the layout and initView binds
 * its rows and buttons, sending each click to onClick, which opens sub-screens and handles logout
 * and exit. Logout and exit both reset the stored account-loading flag first; logout also clears
 * the login marker and the user identity before returning to the login screen. The SOS row starts
 * a one-shot location request, and a result that carries an address is posted to the server from a
 * worker thread. Labels and the pay row's visibility are driven by values read from GlobalData.
 */
package com.welnodor.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welnodor.AppManager;
import com.welnodor.R;
import com.welnodor.entities.LocationEntity;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.AboutActivity;
import com.welnodor.ui.AccountActivity;
import com.welnodor.ui.LoginActivity;
import com.welnodor.ui.more.ChangePassActivity;
import com.welnodor.ui.more.FeedbackActivity;
import com.welnodor.ui.more.FontSetActivity;
import com.welnodor.ui.more.NetWorkActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MoreFragment extends BaseFragment implements OnClickListener {

	/**
	 * Assigned in onCreateView before initView runs; every view lookup in initView goes through
	 * it.
	 */
	public View mMoreView;

	private LinearLayout more_ll_network;
	private LinearLayout more_ll_feedback;
	private LinearLayout more_ll_changepassword;
	private LinearLayout more_ll_fontset;
	private LinearLayout more_ll_about;
	private LinearLayout more_ll_web;
	private LinearLayout more_ll_pay;
	private LinearLayout more_ll_account;
	private LinearLayout more_ll_sos;

	public Button more_btn_loginout;
	public Button more_btn_exit;

	public TextView more_txt_user;
	public TextView more_txt_clientCode;
	public TextView more_txt_serverCode;

	/**
	 * Closes every activity tracked by AppManager before starting the login screen, so the new
	 * login activity is not among those closed. The stored user name and id are overwritten with
	 * empty strings in between.
	 */
	public void Logout() {
		AppManager.getAppManager().finishAllActivity();

		GlobalData.SaveUserData(Constants.UserName, "");
		GlobalData.SaveUserData(Constants.UserId, "");

		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
	
	/**
	 * Starts a one-off location request; a new client and listener are created on every tap. The
	 * client stops itself once a location arrives; the listener is not unregistered here.
	 */
	public void Sos()
	{

		//开启定位
		try {
			final LocationClient mLocationClient = new LocationClient(getActivity());
			
			LocationClientOption mLocationClientOption = new LocationClientOption();
			// 启用高精度定位
			mLocationClientOption
					.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// 设置百度地图的坐标系
			mLocationClientOption.setCoorType("bd09ll");
			// 设置是否需要地址信息,默认为不需要
			mLocationClientOption.setIsNeedAddress(true);
	
			// 打开GPS
			mLocationClientOption.setOpenGps(true);
			// 设置GPS有效时是否通知
			mLocationClientOption.setLocationNotify(true);
			// 设置杀死进程时,是否停止定位
			mLocationClientOption.setIgnoreKillProcess(true);
	
			mLocationClient.setLocOption(mLocationClientOption);
			BDLocationListener mLocationListener = new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
				mLocationClient.stop(); // 定位完成后停止
				// Only a non-null, non-empty address counts as success. A fix with coordinates but
				// no address is reported as a failure and nothing is sent.
				if(location.getAddrStr()!=null&&!TextUtils.isEmpty(""
						+ location.getAddrStr())) {
				// The timestamp is the device's local time when the fix arrives, formatted to the
				// second.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String    str    =    formatter.format(curDate);    
				// entity is never reassigned, which lets the anonymous Runnable below capture it.
				LocationEntity entity=new LocationEntity();
				entity.setTime(str);
				entity.setLontitude(location.getLongitude());
				entity.setLatitude(location.getLatitude());
				entity.setAddr(""
						+ location.getAddrStr());
				// Sent in the background as an SOS fix.
				new Thread(new Runnable(){

					@Override
					public void run() {
						// The worker thread ignores the outcome of this call, so the user gets no
						// confirmation either way.
						new MainHttpClient().saveLocation2(entity);
		            }
				}).start();
		            }else{
					Util.showToast("定位失败,未获取到位置信息。");	
		            }
			}};
		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();
		} catch (Exception e) {
			// Any exception while building or starting the client ends in the same toast as a fix
			// without an address.
			Util.showToast("定位失败,未获取到位置信息。");	
		}		 
	}

	@Override
	public String onActionChanges(String... params) {
		return null;
	}

	@Override
	public void onLoaded(String method) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself. initView needs mMoreView assigned first.
		mMoreView = inflater.inflate(R.layout.more, container, false);
		initView();
		return mMoreView;
	}

	public void initView() {
		more_btn_loginout = (Button) mMoreView
				.findViewById(R.id.more_btn_loginout);
		more_btn_exit = (Button) mMoreView.findViewById(R.id.more_btn_exit);

		more_txt_user = (TextView) mMoreView.findViewById(R.id.more_txt_user);
		more_txt_clientCode = (TextView) mMoreView
				.findViewById(R.id.more_txt_clientCode);
		more_txt_serverCode = (TextView) mMoreView
				.findViewById(R.id.more_txt_serverCode);

		more_ll_network = (LinearLayout) mMoreView
				.findViewById(R.id.more_ll_network);
		more_ll_feedback = (LinearLayout) mMoreView
				.findViewById(R.id.more_ll_feedback);
		more_ll_changepassword = (LinearLayout) mMoreView
				.findViewById(R.id.more_ll_changepassword);
		more_ll_fontset = (LinearLayout) mMoreView
				.findViewById(R.id.more_ll_fontset);
		more_ll_about = (LinearLayout) mMoreView
				.findViewById(R.id.more_ll_about);
		more_ll_web = (LinearLayout) mMoreView.findViewById(R.id.more_ll_web);

		more_ll_pay = (LinearLayout) mMoreView.findViewById(R.id.more_ll_pay);
		more_ll_account = (LinearLayout) mMoreView
				.findViewById(R.id.more_ll_account);
		
		more_ll_sos = (LinearLayout) mMoreView
				.findViewById(R.id.more_ll_sos);

		// All eleven targets route to this fragment's onClick. The pay row has no case there, so a
		// tap on it falls to default and does nothing.
		more_btn_loginout.setOnClickListener(this);
		more_btn_exit.setOnClickListener(this);
		more_ll_network.setOnClickListener(this);
		more_ll_feedback.setOnClickListener(this);
		more_ll_changepassword.setOnClickListener(this);
		more_ll_fontset.setOnClickListener(this);
		more_ll_about.setOnClickListener(this);
		more_ll_web.setOnClickListener(this);
		more_ll_pay.setOnClickListener(this);
		more_ll_account.setOnClickListener(this);
		more_ll_sos.setOnClickListener(this);
		
		// The pay row is made visible only when the stored client code equals this fixed code;
		// otherwise it keeps the visibility set in the layout.
		if ("LS0015".equals(GlobalData.GetUserData(Constants.ClientCode))) {
			more_ll_pay.setVisibility(View.VISIBLE);
		}

		// This label receives the app version from Util.getVersion.
		more_txt_clientCode.setText(Util.getVersion(getActivity()));

		// Joins client name and user name with a hyphen; for example "North" and "wang" give
		// "North-wang".
		more_txt_user.setText(GlobalData.GetUserData(Constants.ClientName)
				+ "-" + GlobalData.GetUserData(Constants.UserName));
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent;
			switch (v.getId()) {
			case R.id.more_ll_network:
				openActivity(NetWorkActivity.class, null);
				break;
			case R.id.more_ll_account:
				// A missing, empty or "0" account flag blocks the account screen with a toast; any
				// other value opens it.
				String flag = GlobalData.GetUserData(Constants.AccountFlag);
				if(TextUtils.isEmpty(flag)||"0".equals(flag)){
					Util.showToast("贵公司未开通多帐套管理！");
				}else{
				intent = new Intent(getActivity(), AccountActivity.class);
				startActivity(intent);
				}
				break;
			case R.id.more_ll_sos:
				Sos();
				break;
			case R.id.more_ll_feedback:
				openActivity(FeedbackActivity.class, null);
				break;
			case R.id.more_ll_changepassword:
				openActivity(ChangePassActivity.class, null);
				break;
			case R.id.more_ll_fontset:
				openActivity(FontSetActivity.class, null);
				break;
			case R.id.more_ll_about:
				openActivity(AboutActivity.class, null);
				break;
			case R.id.more_ll_web:
				Util.openBrowserUrl(getActivity(), "http://www.vendor-site.example");
				break;
			case R.id.more_btn_loginout:
				// The account-loading flag and the login marker are reset before Logout closes all
				// activities.
				GlobalData.SaveUserData(Constants.IsLoadAccountFlag, "0");
				GlobalData.SaveUserData(Constants.LoginSuccess, "");
				Logout();
				break;
			case R.id.more_btn_exit:
				// Exit resets only the account-loading flag; the stored user name, id and login
				// marker are kept.
				GlobalData.SaveUserData(Constants.IsLoadAccountFlag, "0");
				AppManager.getAppManager().AppExit(getActivity());
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}
}
