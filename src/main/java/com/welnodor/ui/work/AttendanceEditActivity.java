/*
 * Edits one existing attendance template, identified by the billid intent extra. onCreate wires
 * the views and starts geteditwork, whose response is stored in attendanceEdit and copied into the
 * form by initView, which then sets isInit so the time-row checkboxes open the hour and minute
 * wheel only after loading. Edits collect in shared fields: departments and workdateStr hold the
 * values sent to the server, city holds the location, and each time row's label holds an "HH:mm"
 * value. saveWork checks these and posts them as "setwork", and delWork posts "delwork"; both
 * close the screen on success.
 */
package com.welnodor.ui.work;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.moceit.view.wheel.AbstractWheelTextAdapter;
import com.moceit.view.wheel.WheelView;
import com.welnodor.R;
import com.welnodor.model.AttendanceEditModel;
import com.welnodor.model.City;
import com.welnodor.model.NumberModel;
import com.welnodor.model.Work;
import com.welnodor.net.SimpleHttpClient;
import com.welnodor.util.GlobalData;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改考勤
 * @description 进入条件不是管理员不能修改
 */
public class AttendanceEditActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Checked means two clock-in pairs a day (checktype 2, all four rows shown); unchecked means
	 * one pair (checktype 1, only rows 0 and 3 shown).
	 */
	private CheckBox signType;

	private TextView tvAttendanceAddr;
	/**
	 * Request code for the department picker; onActivityResult reads its "departments" and
	 * "departmentname" extras.
	 */
	public static final int REQUEST_CODE_DEPT = 0x1001;
	/**
	 * One Work per time row, stored as that row checkbox's tag; wheel OK writes the chosen "HH:mm"
	 * into it, and unchecking or cancelling clears it.
	 */
	private final Work[] works = { new Work(), new Work(), new Work(),
			new Work() };
	/**
	 * Checkboxes and rows share indexes 0..3 in workStrs order: morning on, morning off, afternoon
	 * on, afternoon off.
	 */
	private final CheckBox[] checkBoxs = new CheckBox[4];
	private final View[] timeParents = new View[4];
	/**
	 * Row titles are set from these strings, and onCheckedChanged compares a row's title against
	 * them to pick a default hour.
	 */
	private final String[] workStrs = { "上午上班", "上午下班", "下午上班", "下午下班" };
	public TextView titleBarTitle;
	/**
	 * Position i is weekday i+1 in the comma-separated workdate string, so day "1" is index 0.
	 */
	private final String[] weekdays = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",
			"星期日" };
	private int signH;
	private int signM;
	/**
	 * Wheel index i holds hour i+1, with 0 (midnight) at index 23, so restoring "HH:mm" subtracts
	 * 1 from the hour to find its index, "00:xx" wrapping to 23.
	 */
	private final Integer[] hs = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
			14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 0 };
	/**
	 * Index equals minute here, so a saved minute can be used directly as the wheel index.
	 */
	private final Integer[] ms = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
			13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
			30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46,
			47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59 };
	private TextView workdays;
	private TextView departmentNames;
	private WheelView hWheelView;
	private WheelView mWheelView;
	/**
	 * Comma-separated weekday numbers 1..7 sent as "workdate"; stays empty until the rule loads,
	 * and saveWork refuses to submit while it is empty.
	 */
	private String workdateStr = "";
	/**
	 * Department ids sent as "department"; "-1" is shown as all members.
	 */
	private String departments = "-1";
	/**
	 * Null until the rule loads or a location result arrives; saveWork refuses to submit while it
	 * is null.
	 */
	private City city;
	private ListView weekdayList;

	/**
	 * Shows the weekday panel; the adapter and the OK/cancel listeners are set up only on the
	 * first call, and later calls just show the panel again.
	 */
	private void createTimeSelectDialog() {
		if (weekdayList == null) {
			weekdayList = (ListView) findViewById(R.id.weekday_list);
			weekdayList
					.setAdapter(new ArrayAdapter<String>(this,
							R.layout.weekday_select_item, R.id.item, weekdays) {
						@SuppressLint("InflateParams")
						public View getView(int pos, View cell, ViewGroup parent) {
							if (cell == null) {
								cell = LayoutInflater.from(
										AttendanceEditActivity.this).inflate(
										R.layout.weekday_select_item, null);
							}
							((TextView) cell.findViewById(R.id.item))
									.setText(getItem(pos));
							// The rule's days (workdateStr, e.g. "1,3") start ticked.
							((CheckBox) cell.findViewById(R.id.item)).setChecked(("," + workdateStr + ",")
									.contains("," + (pos + 1) + ","));
							return cell;
						}
					});
			findViewById(R.id.weekday_cancel).setOnClickListener(this);
			findViewById(R.id.weekday_ok).setOnClickListener(this);
		}
		findViewById(R.id.weekday_panel).setVisibility(View.VISIBLE);
	}

	/**
	 * Deletes the template identified by the intent billid after confirmation, closing the screen
	 * on success.
	 */
	private void delWork() {
		IosAlert.Alert(this, "系统提示", "确定要删除模版？", "确定",
				new IosAlert.OnAlertViewClickListener() {

					@Override
					public void OnAlertViewClick() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// Uses the billid from the intent rather than the loaded rule, so delete
						// does not depend on geteditwork having finished.
						params.add(new BasicNameValuePair("billid",
								billid));
						progressDialog.setMessage("正在删除模版");
						progressDialog.show();
						// The progress dialog is cancelled in both callbacks, but only success
						// finishes the activity.
						new SimpleHttpClient<NumberModel>(new Handler()).getData(
								NumberModel.class, "delwork", params,
								new SimpleHttpClient.NetCallback<NumberModel>() {

									@Override
									public void callback(NumberModel model) {
										Util.showToast("删除成功");
										progressDialog.cancel();
										finish();
									}

									@Override
									public void onErr(String err) {
										Util.showToast(err);
										progressDialog.cancel();
									}
								});
					}
				}, new String[] { "取消" }, null);
	}

	/**
	 * Fetches the template for billid. A non-null model is stored and copied into the form through
	 * initView; otherwise only a toast appears and isInit stays false, so the row checkboxes never
	 * open the wheel.
	 */
	private void geteditwork() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("billid", billid));
		new SimpleHttpClient<AttendanceEditModel>(new Handler()).getData(
				AttendanceEditModel.class, "geteditwork", params,
				new SimpleHttpClient.NetCallback<AttendanceEditModel>() {

					@Override
					public void callback(AttendanceEditModel model) {
						if (model != null) {
							attendanceEdit = model.data;
							initView();
						} else {
							Toast.makeText(AttendanceEditActivity.this,
									"网络请求错误，空数据！", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErr(String err) {
						Toast.makeText(AttendanceEditActivity.this, err,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Text adapter over a fixed Integer array, showing each value zero-padded to two digits (9
	 * shows as "09"); a wheel index is also the array index.
	 */
	class WheelAdapter extends AbstractWheelTextAdapter {
		private Integer[] datas;

		public WheelAdapter(Integer[] datas) {
			super(AttendanceEditActivity.this);
			this.datas = datas;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return new DecimalFormat("00").format(datas[index]);
		}

		@Override
		public int getItemsCount() {
			return datas.length;
		}
	}

	/**
	 * Reads the ticks from the list's child views at positions 0..6, building display names from
	 * R.array.workdate and numbers i+1. Ticking Monday and Wednesday gives workdateStr "1,3".
	 * getChildAt counts only rows that are laid out, so all seven rows must be on screen.
	 */
	private void onWeekDaySelected() {
		StringBuffer sBuffer = new StringBuffer();
		StringBuffer sBuffer2 = new StringBuffer();
		for (int i = 0; i < weekdays.length; i++) {
			if (((CheckBox) weekdayList.getChildAt(i)
					.findViewById(R.id.item)).isChecked()) {
				sBuffer.append(getResources().getStringArray(R.array.workdate)[i])
						.append(",");
				sBuffer2.append(i + 1).append(",");
			}
		}
		// With nothing ticked, only a toast appears and the previous selection stays; the caller
		// hides the panel either way.
		if (TextUtils.isEmpty(sBuffer2)) {
			Toast.makeText(this, "请选择考勤日期", Toast.LENGTH_LONG).show();
		} else {
			// Removes the trailing comma the loop leaves on both strings.
			sBuffer2 = sBuffer2.deleteCharAt(sBuffer2.length() - 1);
			sBuffer = sBuffer.deleteCharAt(sBuffer.length() - 1);
			workdateStr = sBuffer2.toString();
			workdays.setText(sBuffer.toString());
		}
	}

	/**
	 * 提交或更改考勤模版
	 */
	private void saveWork() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		TextView tmpView;
		// The deviation text is sent as-is; only emptiness is checked.
		String deviation = ((TextView) findViewById(R.id.time_deviation))
				.getText().toString();
		// city comes from the loaded rule (initView) or a new location result (request 10000).
		if (city == null) {
			Toast.makeText(this, "定位信息获取失败，请检查网络设置", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(city.address)) {
			Toast.makeText(this, "获取位置信息失败，请检查网络设置", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(deviation)) {
			Toast.makeText(this, "允许偏差不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// Can be empty if the department picker returned an empty "departments" extra.
		if (TextUtils.isEmpty(departments)) {
			Toast.makeText(this, "请选择考勤部门", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(workdateStr) || workdateStr.length() < 1) {
			Toast.makeText(this, "请选择考勤时间", Toast.LENGTH_LONG).show();
			return;
		}
		// Two-pair mode needs and sends all four times. One-pair mode sends rows 0 and 3 as
		// "amonwork" and "pmoffwork" and ignores rows 1 and 2. Checks stop at the first empty time
		// with a toast.
		int checktype = signType.isChecked() ? 2 : 1;
		if (checktype == 2) {
			tmpView = (TextView) timeParents[0].findViewById(R.id.time_time);
			if (TextUtils.isEmpty(tmpView.getText())) {
				Toast.makeText(this, "请设置上午上班打卡时间", Toast.LENGTH_LONG)
						.show();
				return;
			} else {
				params.add(new BasicNameValuePair("amonwork", tmpView.getText()
						.toString()));
			}
			tmpView = (TextView) timeParents[1].findViewById(R.id.time_time);
			if (TextUtils.isEmpty(tmpView.getText())) {
				Toast.makeText(this, "请设置上午下班打卡时间", Toast.LENGTH_LONG)
						.show();
				return;
			} else {
				params.add(new BasicNameValuePair("amoffwork", tmpView.getText()
						.toString()));
			}
			tmpView = (TextView) timeParents[2].findViewById(R.id.time_time);
			if (TextUtils.isEmpty(tmpView.getText())) {
				Toast.makeText(this, "请设置下午上班打卡时间", Toast.LENGTH_LONG)
						.show();
				return;
			} else {
				params.add(new BasicNameValuePair("pmonwork", tmpView.getText()
						.toString()));
			}
			tmpView = (TextView) timeParents[3].findViewById(R.id.time_time);
			if (TextUtils.isEmpty(tmpView.getText())) {
				Toast.makeText(this, "请设置下午下班打卡时间", Toast.LENGTH_LONG)
						.show();
				return;
			} else {
				params.add(new BasicNameValuePair("pmoffwork", tmpView.getText()
						.toString()));
			}
		} else {
			tmpView = (TextView) timeParents[0].findViewById(R.id.time_time);
			if (TextUtils.isEmpty(tmpView.getText())) {
				Toast.makeText(this, "请设置上午打卡时间", Toast.LENGTH_LONG).show();
				return;
			} else {
				params.add(new BasicNameValuePair("amonwork", tmpView.getText()
						.toString()));
			}
			tmpView = (TextView) timeParents[3].findViewById(R.id.time_time);
			if (TextUtils.isEmpty(tmpView.getText())) {
				Toast.makeText(this, "请设置下午打卡时间", Toast.LENGTH_LONG).show();
				return;
			} else {
				params.add(new BasicNameValuePair("pmoffwork", tmpView.getText()
						.toString()));
			}

		}
		// Reads billid from the loaded rule, so this step needs geteditwork to have succeeded
		// first.
		params.add(new BasicNameValuePair("billid", attendanceEdit.billid));
		params.add(new BasicNameValuePair("longitude", String
				.valueOf(city.lon)));
		params.add(new BasicNameValuePair("latitude", String.valueOf(city.lat)));
		params.add(new BasicNameValuePair("address", city.address));
		params.add(new BasicNameValuePair("deviation", deviation));
		params.add(new BasicNameValuePair("department", departments));
		// The department name sent is the visible label text, either from the loaded rule or from
		// the picker result.
		params.add(new BasicNameValuePair("department_name", departmentNames
				.getText() + ""));
		params.add(new BasicNameValuePair("checktype", String.valueOf(checktype)));
		params.add(new BasicNameValuePair("workdate", workdateStr));
		progressDialog.setMessage("正在提交数据");
		progressDialog.show();
		// On error the dialog closes and the form keeps its values, so the user can submit again.
		new SimpleHttpClient<NumberModel>(new Handler()).getData(
				NumberModel.class, "setwork", params,
				new SimpleHttpClient.NetCallback<NumberModel>() {

					@Override
					public void callback(NumberModel model) {
						Util.showToast("考勤保存成功");
						progressDialog.cancel();
						finish();
					}

					@Override
					public void onErr(String err) {
						Util.showToast(err);
						progressDialog.cancel();
					}
				});
	}

	private ProgressDialog progressDialog;
	private AttendanceEditModel.AttendanceEdit attendanceEdit;
	private String billid;
	/**
	 * False until initView finishes. While it is false, row checkbox changes, including those
	 * initView itself makes, do not open the wheel.
	 */
	private boolean isInit = false;
	public TextView rightBtn;
	/**
	 * Compared with GlobalData.getUserName() to decide whether the save button is shown.
	 */
	public static final String adminName="管理员";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_edit);
		titleBarTitle = (TextView) findViewById(R.id.txt_header_main_title);
		// Without a billid nothing can be loaded, so the screen closes at once.
		billid = this.getIntent().getStringExtra("billid");
		if (TextUtils.isEmpty(billid)) {
			Util.showToastLong("考勤信息错误", this);
			finish();
			return;
		}
		rightBtn = (TextView) findViewById(R.id.btn_header_public_right);
		workdays = (TextView) findViewById(R.id.time_workdays);
		departmentNames = (TextView) findViewById(R.id.dept_names);
		signType = (CheckBox) findViewById(R.id.sign_type);
		signType.setOnCheckedChangeListener(this);
		workdays.setOnClickListener(this);
		// Only the admin user name gets the save button; for other users the button is gone and
		// saveWork cannot be reached.
		if (adminName.equals(GlobalData.getUserName())) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("完成");
		} else
			rightBtn.setVisibility(View.GONE);
		rightBtn.setOnClickListener(this);
		hWheelView = (WheelView) findViewById(R.id.wheel_h);
		mWheelView = (WheelView) findViewById(R.id.wheel_m);
		hWheelView.setViewAdapter(new WheelAdapter(hs));
		mWheelView.setViewAdapter(new WheelAdapter(ms));
		wheelPanel = findViewById(R.id.wheel_panel);
		// Rows are stored in workStrs order, whatever order the lookups run in; each row's
		// checkbox is then tagged with its Work and titled.
		timeParents[1] = findViewById(R.id.time_panel_amoff);
		timeParents[0] = findViewById(R.id.time_panel_amon);
		timeParents[3] = findViewById(R.id.time_panel_pmoff);
		timeParents[2] = findViewById(R.id.time_panel_pmon);
		for (int i = 0; i < 4; i++) {
			CheckBox checkBox = (CheckBox) timeParents[i]
					.findViewById(R.id.time_chk);
			checkBox.setTag(works[i]);
			checkBox.setOnCheckedChangeListener(this);
			((TextView) timeParents[i].findViewById(R.id.time_title))
					.setText(workStrs[i]);
			checkBoxs[i] = checkBox;
		}
		findViewById(R.id.btn_header_public_back).setOnClickListener(this);
		findViewById(R.id.time_workdays_parent).setOnClickListener(this);
		findViewById(R.id.time_btn_del).setOnClickListener(this);
		// Shared by saveWork and delWork; the initial load does not show it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在获取数据");
		titleBarTitle.setText("修改考勤");
		progressDialog.setCanceledOnTouchOutside(false);
		// init runs before the load starts so that tvAttendanceAddr exists when initView sets the
		// address.
		init();
		geteditwork();
	}

	public void init() {
		findViewById(R.id.dept_layout).setOnClickListener(this);
		tvAttendanceAddr = (TextView) findViewById(R.id.tv_attendance_addr);
		tvAttendanceAddr.setOnClickListener(this);
	}

	/**
	 * Copies the loaded rule into the form; attendanceEdit must be set before this runs.
	 */
	protected void initView() {
		departments = attendanceEdit.department;
		workdateStr = attendanceEdit.workdate;
		// Setting signType also fires onCheckedChanged, which sets the toggle text and the
		// visibility of rows 1 and 2 again.
		if (attendanceEdit.checktype == 1) {
			timeParents[0].setVisibility(View.VISIBLE);
			checkBoxs[0].setChecked(true);
			timeParents[1].setVisibility(View.GONE);
			checkBoxs[1].setChecked(false);
			timeParents[2].setVisibility(View.GONE);
			checkBoxs[2].setChecked(false);
			timeParents[3].setVisibility(View.VISIBLE);
			checkBoxs[3].setChecked(true);
			signType.setChecked(false);
		} else {
			checkBoxs[0].setChecked(true);
			timeParents[0].setVisibility(View.VISIBLE);
			checkBoxs[1].setChecked(true);
			timeParents[1].setVisibility(View.VISIBLE);
			checkBoxs[2].setChecked(true);
			timeParents[2].setVisibility(View.VISIBLE);
			checkBoxs[3].setChecked(true);
			timeParents[3].setVisibility(View.VISIBLE);
			signType.setChecked(true);
		}
		((TextView) timeParents[0].findViewById(R.id.time_time))
				.setText(attendanceEdit.amonwork);
		((TextView) timeParents[1].findViewById(R.id.time_time))
				.setText(attendanceEdit.amoffwork);
		((TextView) timeParents[2].findViewById(R.id.time_time))
				.setText(attendanceEdit.pmonwork);
		((TextView) timeParents[3].findViewById(R.id.time_time))
				.setText(attendanceEdit.pmoffwork);
		((TextView) findViewById(R.id.time_deviation)).setText(String
				.valueOf(attendanceEdit.deviation));
		// "-1" means all members, so the label is fixed and the stored name is not used.
		if ("-1".equals(attendanceEdit.department)) {
			departmentNames.setText("全部成员");
			departments = "-1";
		} else {
			departmentNames.setText(attendanceEdit.department_name);
			departments = attendanceEdit.department;
		}
		// Turns "1,3" into the names at weekdays[0] and weekdays[2]. Integer.parseInt throws on an
		// empty or non-numeric entry, so workdate must hold numbers 1..7.
		String[] tmpWorkdates = attendanceEdit.workdate.split(",");
		StringBuffer sb = new StringBuffer();
		for (String day : tmpWorkdates) {
			sb.append(weekdays[Integer.parseInt(day) - 1]).append(",");
		}
		if (sb.length() > 0) {
			sb = sb.deleteCharAt(sb.length() - 1);
		}
		workdateStr = attendanceEdit.workdate;
		workdays.setText(sb.toString());
		tvAttendanceAddr.setText(attendanceEdit.address);
		// Builds a City from the stored coordinates so that saving works without a new location; a
		// later location result replaces it.
		city = new City(null, null, null);
		city.lon = attendanceEdit.longitude;
		city.lat = attendanceEdit.latitude;
		city.address = attendanceEdit.address;
		isInit = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10000 is the location request. A result without data leaves both city and the address
		// label unchanged.
		if (requestCode == 10000 && data != null) {
			city = (City) data.getSerializableExtra("city");
			tvAttendanceAddr.setText(city.address);
		} else if (requestCode == REQUEST_CODE_DEPT && data != null) {
			// The department choice changes only when the picker returned the "departments" extra.
			if (data.hasExtra("departments")) {
				departments = data.getStringExtra("departments");
				departmentNames.setText(data.getStringExtra("departmentname"));
			}
		}
	}

	private View wheelPanel;

	/**
	 * Handles both the one-pair/two-pair toggle and the four time-row checkboxes, told apart by
	 * identity and by view id.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isCheck) {
		// Toggling only shows or hides rows 1 and 2. Their time text remains and is sent only in
		// two-pair mode.
		if (checkBox == signType) {
			if (isCheck) {
				checkBox.setText("切换到一天一次上下班");
				timeParents[1].setVisibility(View.VISIBLE);
				timeParents[2].setVisibility(View.VISIBLE);
			} else {
				checkBox.setText("切换到一天两次上下班");
				timeParents[2].setVisibility(View.GONE);
				timeParents[1].setVisibility(View.GONE);
			}
		} else if (checkBox.getId() == R.id.time_chk && isInit) {
			Work work = (Work) checkBox.getTag();
			if (isCheck) {
				View view = (View) checkBox.getParent();
				TextView title = (TextView) view.findViewById(R.id.time_title);
				TextView time = (TextView) view.findViewById(R.id.time_time);
				TextView text = (TextView) wheelPanel
						.findViewById(R.id.wheel_title);
				// An empty row starts the hour wheel at a preset: index 8 is hour 9 for morning
				// on, 11 is 12, 13 is 14 and 17 is 18, each at minute 0.
				if (TextUtils.isEmpty(time.getText() + "")) {
					String t = title.getText() + "";
					if (t.equals(workStrs[0])) {
						hWheelView.setCurrentItem(8, false);
					} else if (t.equals(workStrs[1])) {
						hWheelView.setCurrentItem(11, false);
					} else if (t.equals(workStrs[2])) {
						hWheelView.setCurrentItem(13, false);
					} else if (t.equals(workStrs[3])) {
						hWheelView.setCurrentItem(17, false);
					}
					mWheelView.setCurrentItem(0, false);
				} else {
					String[] times = (time.getText() + "").split(":");
					// If the text does not split into two parts, both wheels start at index 0,
					// which is hour 1, minute 0.
					int selH = 0;
					int selM = 0;
					if (times.length == 2) {
						// Turns a saved hour back into a wheel index: "09:30" gives index 8 (hour
						// 9) and minute index 30, since ms starts at 0 and hs starts at 1; "00" gives 23.
						selH = (Integer.parseInt(times[0]) + 23) % 24;
						selM = Integer.parseInt(times[1]);
					}
					hWheelView.setCurrentItem(selH, false);
					mWheelView.setCurrentItem(selM, false);
				}
				text.setText("设置" + title.getText().toString() + "时间");
				// The panel keeps the checkbox that opened it, so wheel OK and cancel know which
				// row to update.
				wheelPanel.setTag(checkBox);
				wheelPanel.setVisibility(View.VISIBLE);
			} else {
				// Unchecking clears the row's Work but leaves its time label text.
				wheelPanel.setVisibility(View.GONE);
				work.clear();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_public_back:
			finish();
			break;
		case R.id.dept_layout:
			// Passes the current department ids and billid to the picker; the result comes back
			// under REQUEST_CODE_DEPT.
			Intent intent = new Intent(this, AttendanceDeptActivity.class);
			intent.putExtra("departmentstr", departments);
			intent.putExtra("billid", billid);
			startActivityForResult(intent, REQUEST_CODE_DEPT);
			break;
		case R.id.time_workdays_parent:
		case R.id.time_workdays:
			createTimeSelectDialog();
			break;
		case R.id.weekday_cancel:
			findViewById(R.id.weekday_panel).setVisibility(View.GONE);
			break;
		case R.id.weekday_ok:
			onWeekDaySelected();
			findViewById(R.id.weekday_panel).setVisibility(View.GONE);
			break;
		case R.id.btn_header_public_right:
			saveWork();
			break;
		case R.id.time_btn_del:
			delWork();
			break;
		case R.id.tv_attendance_addr:// 打卡位置：当前定位，结果按请求10000交给onActivityResult
			AttendanceNewActivity.locate(this);
			break;
		// Unchecking the originating row here also runs onCheckedChanged (isInit is true), which
		// hides the panel and clears the Work as well; the time label is then hidden.
		case R.id.wheel_cancel: {
			wheelPanel.setVisibility(View.GONE);
			CheckBox chk = (CheckBox) wheelPanel.getTag();
			chk.setChecked(false);
			((TextView) ((View) chk.getParent()).findViewById(R.id.time_time))
					.setVisibility(View.GONE);
			((Work) chk.getTag()).clear();
		}
			break;
		case R.id.wheel_ok: {
			wheelPanel.setVisibility(View.GONE);
			CheckBox chk = (CheckBox) wheelPanel.getTag();
			// The row is already checked when the panel opens, so this normally triggers no
			// listener.
			chk.setChecked(true);
			// Maps the wheel indexes back through the arrays: hour index 8 gives 9 and index 23
			// gives 0, so the label reads, for example, "09:05".
			signH = hs[hWheelView.getCurrentItem()];
			signM = ms[mWheelView.getCurrentItem()];
			TextView tv = (TextView) ((View) chk.getParent())
					.findViewById(R.id.time_time);
			tv.setText(new DecimalFormat("00").format(signH)
					.concat(":")
					.concat(new DecimalFormat("00").format(signM)));
			tv.setVisibility(View.VISIBLE);
			((Work) chk.getTag()).work = tv.getText().toString();
		}
			break;
		default:
			break;
		}
	}

}
