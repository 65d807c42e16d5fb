/*
 * Shows today's attendance and lets the user sign with the current location. On create it fetches
 * the day's record and lists each work slot. Tapping sign starts a fresh location client;
 * onReceiveLocation stops it, checks the fix type and posts bill id, coordinates and address. It
 * then shows the returned title, time and tip and refetches the record. One ProgressDialog serves
 * fetching, locating and signing, with its message changed per step.
 */
package com.welnodor.ui.work;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welnodor.R;
import com.welnodor.model.AttendanceModel;
import com.welnodor.model.Work;
import com.welnodor.model.WorkModel;
import com.welnodor.net.SimpleHttpClient;
import com.welnodor.util.GlobalData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 考勤打卡：当天的上下班时间与打卡情况（getattendance），用当前定位打卡（qiandao）。
 * 管理员可从右上角进入考勤管理。
 */
public class AttendanceActivity extends Activity implements View.OnClickListener, BDLocationListener {
	/**
	 * Indexed by position in getWorks(), so the two orders must match.
	 */
	private static final String[] WORK_NAMES = { "上午上班", "上午下班", "下午上班", "下午下班" };
	private TextView dateText;
	private TextView resultText;
	private ViewGroup worksList;
	private ProgressDialog progressDialog;
	private LocationClient mLocationClient;
	/**
	 * The last fetched day record, null until a fetch succeeds; its billid is sent when signing.
	 */
	private AttendanceModel.Attendance attendance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		((TextView) findViewById(R.id.txt_header_main_title)).setText("考勤打卡");
		findViewById(R.id.btn_header_public_back).setOnClickListener(this);
		TextView rightBtn = (TextView) findViewById(R.id.btn_header_public_right);
		// The manage button appears only when the saved login name equals adminName; with no saved
		// name the comparison is against an empty string.
		rightBtn.setVisibility(AttendanceManageActivity.adminName.equals(GlobalData.getUserName()) ? View.VISIBLE
				: View.GONE);
		rightBtn.setOnClickListener(this);
		dateText = (TextView) findViewById(R.id.attendance_date);
		resultText = (TextView) findViewById(R.id.attendance_result);
		worksList = (ViewGroup) findViewById(R.id.attendance_works);
		findViewById(R.id.attendance_sign_btn).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		getattendance();
	}

	private void getattendance() {
		progressDialog.setMessage("正在获取数据");
		progressDialog.show();
		// Posts no parameters. On success the result replaces attendance and the rows are rebuilt;
		// a null data field leaves the old rows, since initView returns early.
		new SimpleHttpClient<AttendanceModel>(new Handler()).getData(AttendanceModel.class, "getattendance",
				new ArrayList<NameValuePair>(), new SimpleHttpClient.NetCallback<AttendanceModel>() {
					@Override
					public void callback(AttendanceModel model) {
						progressDialog.cancel();
						attendance = model.data;
						initView();
					}

					@Override
					public void onErr(String msg) {
						progressDialog.cancel();
						Toast.makeText(AttendanceActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
	}

	/** 两次打卡（CHECK_TYPE_1）只显示上午上班和下午下班。 */
	private void initView() {
		if (attendance == null) {
			return;
		}
		dateText.setText(attendance.date + " " + attendance.day);
		worksList.removeAllViews();
		Work[] works = attendance.getWorks();
		for (int i = 0; i < works.length; i++) {
			Work w = works[i];
			// Null slots are always skipped. With CHECK_TYPE_1 and four slots, only indexes 0 and
			// 3 make rows.
			if (w == null || (attendance.checktype == AttendanceModel.CHECK_TYPE_1 && (i == 1 || i == 2))) {
				continue;
			}
			TextView row = new TextView(this);
			row.setTextColor(getResources().getColor(R.color.main_common_font));
			// Sign codes 1 and 4 add the signed marker before the message; any other code shows
			// only the work time and message.
			row.setText(WORK_NAMES[i] + " " + w.work + " " + (w.sign == 1 || w.sign == 4 ? "已打卡 " : "") + w.msg);
			worksList.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_header_public_back) {
			finish();
		} else if (v.getId() == R.id.btn_header_public_right) {
			startActivity(new Intent(this, AttendanceManageActivity.class));
		} else if (v.getId() == R.id.attendance_sign_btn) {
			progressDialog.setMessage("正在定位");
			progressDialog.show();
			// A new client is made on every tap, and this activity both listens to it and stops
			// it.
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(this);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopped on the first result, whether it succeeded or not, so each tap uses one fix.
		mLocationClient.stop();
		int type = location.getLocType();
		// Only GPS, network and offline fixes are accepted. Any other type closes the dialog and
		// toasts a failure without contacting the server.
		if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
				&& type != BDLocation.TypeOffLineLocation) {
			progressDialog.cancel();
			Toast.makeText(this, "定位信息获取失败", Toast.LENGTH_LONG).show();
			return;
		}
		List<NameValuePair> nvs = new ArrayList<NameValuePair>();
		// An empty bill id is sent when the day record never loaded.
		nvs.add(new BasicNameValuePair("billid", attendance == null ? "" : attendance.billid));
		nvs.add(new BasicNameValuePair("longitude", String.valueOf(location.getLongitude())));
		nvs.add(new BasicNameValuePair("latitude", String.valueOf(location.getLatitude())));
		nvs.add(new BasicNameValuePair("address", location.getAddrStr()));
		progressDialog.setMessage("正在打卡");
		new SimpleHttpClient<WorkModel>(new Handler()).getData(WorkModel.class, "qiandao", nvs,
				new SimpleHttpClient.NetCallback<WorkModel>() {
					@Override
					public void callback(WorkModel model) {
						progressDialog.cancel();
						resultText.setText(model.data.title + " " + model.data.time + "\n" + model.data.tip);
						// Refetches so the rows show the new sign state; the dialog is shown again
						// for that load.
						getattendance();
					}

					@Override
					public void onErr(String msg) {
						progressDialog.cancel();
						Toast.makeText(AttendanceActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
	}
}
