/*
 * Builds and submits a new attendance rule: clock times, weekdays, departments, allowed deviation
 * and a located address. Four time rows share one index order across timeParents, works and
 * workStrs, and each row's checkbox is tagged with its Work. Checking a row opens the shared
 * hour/minute wheel panel, whose tag records which checkbox it is serving until OK or Cancel
 * writes or clears that row. The weekday panel, the department screen (reached with
 * startActivityForResult) and locate each fill a field that setwork reads later. setwork validates
 * every field, posts them as "setwork" and closes the screen on success; the button that triggers
 * it is shown only when the user name equals adminName.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.moceit.view.wheel.AbstractWheelTextAdapter;
import com.moceit.view.wheel.WheelView;
import com.welnodor.R;
import com.welnodor.model.City;
import com.welnodor.model.NumberModel;
import com.welnodor.model.Work;
import com.welnodor.net.SimpleHttpClient;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendanceNewActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public static final String adminName = "管理员";
    public TextView titleBarTitle;
    public TextView rightBtn;
    private ProgressDialog progressDialog;
    private City city;
    private WheelView hWheelView;
    private WheelView mWheelView;
    /**
     * Hour wheel values run 1 to 23 and then 0, so wheel index i shows hour i + 1, and index 23
     * shows hour 0; the default indices and the "hour - 1" parse below (00 wrapping to 23) depend on this order.
     */
    private final Integer[] hs = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 0 };
    private final Integer[] ms = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
            26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55,
            56, 57, 58, 59 };
    /**
     * signH and signM hold the values last confirmed on the wheel; each OK overwrites them, and
     * they are used only to format that row's text.
     */
    private int signH;
    private int signM;
    /**
     * works, timeParents and workStrs share one index order: 0 morning on, 1 morning off, 2
     * afternoon on, 3 afternoon off, which matches the amonwork, amoffwork, pmonwork and pmoffwork
     * parameters in setwork.
     */
    private final Work[] works = { new Work(), new Work(), new Work(), new Work() };
    private final CheckBox[] checkBoxs = new CheckBox[4];
    private final View[] timeParents = new View[4];
    private final String[] workStrs = { "上午上班", "上午下班", "下午上班", "下午下班" };
    private final String[] weekdays = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
    private ListView weekdayList;
    /**
     * Comma-joined, 1-based weekday numbers built by onWeekDaySelected; for example, Monday and
     * Wednesday give "1,3". It stays empty until a choice is confirmed, and setwork rejects it
     * while empty.
     */
    private String workdateStr = "";
    /**
     * Department ids string returned by the department screen; it is sent back to that screen as
     * departmentstr each time the screen is reopened.
     */
    private String departments = "-1";
    private TextView workdays;
    private TextView departmentNames;
    private CheckBox signType;
    private TextView tvAttendanceAddr;

    /**
     * Shows each value with two digits, so 0 reads 00 and 9 reads 09; a wheel index maps straight
     * into datas.
     */
    class WheelAdapter extends AbstractWheelTextAdapter {
        private Integer[] datas;

        public WheelAdapter(Integer[] datas) {
            super(AttendanceNewActivity.this);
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
     * Binds the weekday list and its OK and Cancel buttons only on the first call; later calls
     * just show the panel again, so the adapter and listeners are set once.
     */
    private void createTimeSelectDialog() {
        if (weekdayList == null) {
            weekdayList = (ListView) findViewById(R.id.weekday_list);
            weekdayList.setAdapter(new ArrayAdapter<String>(this, R.layout.weekday_select_item, R.id.item, weekdays) {
                @SuppressLint("InflateParams")
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(AttendanceNewActivity.this).inflate(R.layout.weekday_select_item, null);
                    }
                    ((TextView) convertView.findViewById(R.id.item)).setText(getItem(position));

                    return convertView;
                }
            });
            findViewById(R.id.weekday_cancel).setOnClickListener(this);
            findViewById(R.id.weekday_ok).setOnClickListener(this);
        }
        findViewById(R.id.weekday_panel).setVisibility(View.VISIBLE);
    }

    /**
     * Reads each row's checkbox by position and builds two lists in step: display labels taken
     * from the workdate string array, and 1-based day numbers. Picking Tuesday and Sunday (i = 1
     * and 6) gives "2,7" in workdateStr.
     */
    private void onWeekDaySelected() {
        StringBuffer workdate = new StringBuffer();
        StringBuffer workdateStr = new StringBuffer();
        for (int i = 0; i < weekdays.length; i++) {
            View view = weekdayList.getChildAt(i);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.item);
            if (checkBox.isChecked()) {
                workdate.append(getResources().getStringArray(R.array.workdate)[i]).append(",");
                workdateStr.append(i + 1).append(",");
            }
        }

        // With nothing checked it warns and returns, so the earlier selection stays; onClick still
        // hides the panel afterwards.
        if (TextUtils.isEmpty(workdateStr)) {
            Toast.makeText(this, "请选择考勤日期", Toast.LENGTH_LONG).show();
            return;
        }
        // Every checked day appended an entry ending in a comma to both builders, so each has
        // exactly one trailing comma to drop.
        workdateStr.deleteCharAt(workdateStr.length() - 1);
        workdate.deleteCharAt(workdate.length() - 1);
        this.workdateStr = workdateStr.toString();
        workdays.setText(workdate.toString());
    }

    /**
     * Checks location, its address, deviation, departments and weekdays in that order and stops
     * with a toast at the first failure. It then reads the time rows for the chosen mode and sends
     * everything as one request.
     */
    private void setwork() {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();

        String deviation = ((TextView) findViewById(R.id.time_deviation)).getText().toString();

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
        if (TextUtils.isEmpty(departments)) {
            Toast.makeText(this, "请选择考勤部门", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(workdateStr) || workdateStr.length() < 1) {
            Toast.makeText(this, "请选择考勤时间", Toast.LENGTH_LONG).show();
            return;
        }

        // 2: twice a day, 1: once a day
        int checktype = signType.isChecked() ? 2 : 1;

        // Twice-a-day mode needs all four rows. Once-a-day mode sends only rows 0 and 3, as
        // amonwork and pmoffwork, which are the rows onCheckedChanged leaves visible in that mode.
        if (checktype == 2) {
            TextView times = (TextView) timeParents[0].findViewById(R.id.time_time);
            if (TextUtils.isEmpty(times.getText())) {
                Toast.makeText(this, "请设置上午上班打卡时间", Toast.LENGTH_LONG).show();
                return;
            }
            nvs.add(new BasicNameValuePair("amonwork", times.getText().toString()));
            times = (TextView) timeParents[1].findViewById(R.id.time_time);
            if (TextUtils.isEmpty(times.getText())) {
                Toast.makeText(this, "请设置上午下班打卡时间", Toast.LENGTH_LONG).show();
                return;
            }
            nvs.add(new BasicNameValuePair("amoffwork", times.getText().toString()));
            times = (TextView) timeParents[2].findViewById(R.id.time_time);
            if (TextUtils.isEmpty(times.getText())) {
                Toast.makeText(this, "请设置下午上班打卡时间", Toast.LENGTH_LONG).show();
                return;
            }
            nvs.add(new BasicNameValuePair("pmonwork", times.getText().toString()));
            times = (TextView) timeParents[3].findViewById(R.id.time_time);
            if (TextUtils.isEmpty(times.getText())) {
                Toast.makeText(this, "请设置下午下班打卡时间", Toast.LENGTH_LONG).show();
                return;
            }
            nvs.add(new BasicNameValuePair("pmoffwork", times.getText().toString()));
        } else {
            TextView times = (TextView) timeParents[0].findViewById(R.id.time_time);
            if (TextUtils.isEmpty(times.getText())) {
                Toast.makeText(this, "请设置上午打卡时间", Toast.LENGTH_LONG).show();
                return;
            }
            nvs.add(new BasicNameValuePair("amonwork", times.getText().toString()));
            times = (TextView) timeParents[3].findViewById(R.id.time_time);
            if (TextUtils.isEmpty(times.getText())) {
                Toast.makeText(this, "请设置下午打卡时间", Toast.LENGTH_LONG).show();
                return;
            }
            nvs.add(new BasicNameValuePair("pmoffwork", times.getText().toString()));
        }

        // Coordinates and address come from the City stored by the last successful locate.
        nvs.add(new BasicNameValuePair("longitude", String.valueOf(city.lon)));
        nvs.add(new BasicNameValuePair("latitude", String.valueOf(city.lat)));
        nvs.add(new BasicNameValuePair("address", city.address));
        nvs.add(new BasicNameValuePair("deviation", deviation));
        nvs.add(new BasicNameValuePair("department", departments));
        // Appending "" turns the CharSequence into a String.
        nvs.add(new BasicNameValuePair("department_name", departmentNames.getText() + ""));
        nvs.add(new BasicNameValuePair("checktype", String.valueOf(checktype)));
        nvs.add(new BasicNameValuePair("workdate", workdateStr));

        progressDialog.setMessage("正在提交数据");
        progressDialog.show();

        // The returned NumberModel is not inspected; any successful reply counts as created, and
        // the dialog is cancelled in both paths.
        new SimpleHttpClient<NumberModel>(new Handler()).getData(NumberModel.class, "setwork", nvs, new SimpleHttpClient.NetCallback<NumberModel>() {

            @Override
            public void callback(NumberModel data) {
                Util.showToast("创建考勤成功");
                progressDialog.cancel();
                finish();
            }

            @Override
            public void onErr(String msg) {
                Util.showToast(msg);
                progressDialog.cancel();
            }

        });
    }

    /**
     * 打卡位置：当前定位，结果按请求10000交给 form 的 onActivityResult（新建、修改考勤共用）。
     */
    static void locate(final Activity form) {
        // Each call builds a fresh client, and the listener stops it on the first report, so one
        // call delivers at most one location.
        final LocationClient client = new LocationClient(form);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                int type = location.getLocType();
                // Only GPS, network and offline fixes are accepted; any other type shows a toast
                // and leaves the form's city as it was.
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) {
                    City cityD = new City(location.getCityCode(), location.getCity(), null);
                    cityD.lat = location.getLatitude();
                    cityD.lon = location.getLongitude();
                    cityD.address = location.getAddrStr();
                    Intent data = new Intent().putExtra("city", cityD);
                    // Calls the form's onActivityResult directly with request 10000 and RESULT_OK,
                    // as if a child activity had returned. form must be one of these two classes;
                    // any other type fails the cast with a ClassCastException.
                    if (form instanceof AttendanceEditActivity) {
                        ((AttendanceEditActivity) form).onActivityResult(10000, RESULT_OK, data);
                    } else {
                        ((AttendanceNewActivity) form).onActivityResult(10000, RESULT_OK, data);
                    }
                } else {
                    Toast.makeText(form, "定位信息获取失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        client.start();
    }

    /**
     * Request code for the department screen; its reply is handled by the else branch of
     * onActivityResult, which checks for the departments extra and not for this code.
     */
    public static final int REQUEST_CODE_DEPT = 0x1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 10000 request with null data falls to the else branch, which does nothing without
        // data.
        if (requestCode == 10000 && data != null) {// 打卡位置返回结果
            city = (City) data.getSerializableExtra("city");
            tvAttendanceAddr.setText(city.address);
        } else {
            if (data != null && data.hasExtra("departments")) {
                departments = data.getStringExtra("departments");
                departmentNames.setText(data.getStringExtra("departmentname"));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // signType switches between once and twice a day by hiding or showing rows 1 and 2; each
        // row's time_chk opens the wheel panel for that row.
        if (buttonView == signType) {
            if (isChecked) {
                buttonView.setText("切换到一天一次上下班");
                timeParents[1].setVisibility(View.VISIBLE);
                timeParents[2].setVisibility(View.VISIBLE);
            } else {
                buttonView.setText("切换到一天两次上下班");
                timeParents[1].setVisibility(View.GONE);
                timeParents[2].setVisibility(View.GONE);
            }
        } else if (buttonView.getId() == R.id.time_chk) {
            Work work = (Work) buttonView.getTag();
            if (isChecked) {
                View parentView = (View) buttonView.getParent();
                TextView tip = (TextView) parentView.findViewById(R.id.time_title);
                TextView time = (TextView) parentView.findViewById(R.id.time_time);
                TextView title = (TextView) wheelPanel.findViewById(R.id.wheel_title);
                String times = (time.getText() + "");
                // An empty row starts the wheel at a default hour and minute 00. Indices 8, 11, 13
                // and 17 show 09, 12, 14 and 18 for the four rows in workStrs order.
                if (TextUtils.isEmpty(times)) {
                    String tipStr = (tip.getText() + "");
                    if (tipStr.equals(workStrs[0])) {
                        hWheelView.setCurrentItem(8, false);
                    } else if (tipStr.equals(workStrs[1])) {
                        hWheelView.setCurrentItem(11, false);
                    } else if (tipStr.equals(workStrs[2])) {
                        hWheelView.setCurrentItem(13, false);
                    } else if (tipStr.equals(workStrs[3])) {
                        hWheelView.setCurrentItem(17, false);
                    }
                    mWheelView.setCurrentItem(0, false);
                } else {
                    String[] strings = (time.getText() + "").split(":");
                    int hour = 0;
                    int min = 0;
                    // Text without exactly one colon leaves both indices at 0, which the wheels
                    // show as 01:00.
                    if (strings.length == 2) {
                        // Turns the shown hour into its wheel index, so "09:30" gives index 8
                        // and "00" index 23.
                        hour = (Integer.parseInt(strings[0]) + 23) % 24;
                        min = Integer.parseInt(strings[1]);
                    }
                    hWheelView.setCurrentItem(hour, false);
                    mWheelView.setCurrentItem(min, false);
                }
                title.setText("设置" + tip.getText().toString() + "时间");
                // The tag tells wheel_ok and wheel_cancel which checkbox, and so which row and
                // Work, the panel is editing.
                wheelPanel.setTag(buttonView);
                wheelPanel.setVisibility(View.VISIBLE);
            } else {
                // Unchecking closes the panel and clears that row's Work.
                wheelPanel.setVisibility(View.GONE);
                work.clear();
            }
        }
    }

    private View wheelPanel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.weekday_cancel:
            findViewById(R.id.weekday_panel).setVisibility(View.GONE);
            break;
        case R.id.weekday_ok:
            onWeekDaySelected();
            findViewById(R.id.weekday_panel).setVisibility(View.GONE);
            break;
        case R.id.time_workdays_parent:
        case R.id.time_workdays:
            createTimeSelectDialog();
            break;
        // Unchecking here also fires onCheckedChanged, which hides the panel and clears the Work;
        // this branch also hides the row's time text.
        case R.id.wheel_cancel:// 取消按钮
            wheelPanel.setVisibility(View.GONE);
            CheckBox chk = (CheckBox) wheelPanel.getTag();
            chk.setChecked(false);
            View workParent = (View) chk.getParent();
            workParent.findViewById(R.id.time_time).setVisibility(View.GONE);
            Work work = (Work) chk.getTag();
            work.clear();
            break;
        case R.id.wheel_ok:// 确定
            wheelPanel.setVisibility(View.GONE);
            CheckBox chk1 = (CheckBox) wheelPanel.getTag();
            // The box is normally already checked from opening the panel, so setChecked(true)
            // changes nothing and fires no listener.
            chk1.setChecked(true);
            // Maps wheel indices back to values through hs and ms, so hour index 23 gives 00. For
            // example, indices 8 and 30 give "09:30", which is also stored in the row's Work.
            signH = hs[hWheelView.getCurrentItem()];
            signM = ms[mWheelView.getCurrentItem()];
            View workParent1 = (View) chk1.getParent();
            TextView view = (TextView) workParent1.findViewById(R.id.time_time);

            view.setText(new DecimalFormat("00").format(signH) + ":" + new DecimalFormat("00").format(signM));
            view.setVisibility(View.VISIBLE);
            Work work1 = (Work) chk1.getTag();
            work1.work = view.getText().toString();
            break;
        case R.id.btn_header_public_back:
            finish();
            break;
        case R.id.btn_header_public_right:
            setwork();
            break;
        case R.id.dept_layout:
            // Sends the current department ids so that screen can start from them; its reply comes
            // back through onActivityResult.
            startActivityForResult(new Intent(this, AttendanceDeptActivity.class).putExtra("departmentstr", departments),
                    REQUEST_CODE_DEPT);
            break;
        case R.id.tv_attendance_addr:
            locate(this);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires views and listeners only. Nothing is fetched here, and the location stays unset
        // until the address field is tapped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_new);
        titleBarTitle = (TextView) findViewById(R.id.txt_header_main_title);
        rightBtn = (TextView) findViewById(R.id.btn_header_public_right);

        workdays = (TextView) findViewById(R.id.time_workdays);
        departmentNames = (TextView) findViewById(R.id.dept_names);

        signType = (CheckBox) findViewById(R.id.sign_type);
        signType.setOnCheckedChangeListener(this);
        workdays.setOnClickListener(this);
        // Only the admin user sees the completion button that triggers setwork.
        if (adminName.equals(GlobalData.getUserName())) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("完成");
        } else {
            rightBtn.setVisibility(View.GONE);
        }
        rightBtn.setOnClickListener(this);
        hWheelView = (WheelView) findViewById(R.id.wheel_h);
        mWheelView = (WheelView) findViewById(R.id.wheel_m);

        hWheelView.setViewAdapter(new WheelAdapter(hs));
        mWheelView.setViewAdapter(new WheelAdapter(ms));

        wheelPanel = findViewById(R.id.wheel_panel);
        // Row panels are stored by workStrs index, not layout order, so the loop below titles and
        // tags each row to match the other arrays.
        timeParents[1] = findViewById(R.id.time_panel_amoff);
        timeParents[0] = findViewById(R.id.time_panel_amon);
        timeParents[3] = findViewById(R.id.time_panel_pmoff);
        timeParents[2] = findViewById(R.id.time_panel_pmon);
        for (int i = 0; i < checkBoxs.length; i++) {
            CheckBox chk = checkBoxs[i];
            CheckBox chks = (CheckBox) timeParents[i].findViewById(R.id.time_chk);
            // Each row's checkbox carries its Work as a tag, which onCheckedChanged and the wheel
            // buttons read back.
            chks.setTag(works[i]);
            chks.setOnCheckedChangeListener(this);
            TextView title = (TextView) timeParents[i].findViewById(R.id.time_title);
            title.setText(workStrs[i]);
        }
        findViewById(R.id.btn_header_public_back).setOnClickListener(this);
        findViewById(R.id.time_workdays_parent).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在获取数据");
        titleBarTitle.setText("新建考勤");
        progressDialog.setCanceledOnTouchOutside(false);

        findViewById(R.id.dept_layout).setOnClickListener(this);
        tvAttendanceAddr = (TextView) findViewById(R.id.tv_attendance_addr);
        tvAttendanceAddr.setOnClickListener(this);
    }
}
