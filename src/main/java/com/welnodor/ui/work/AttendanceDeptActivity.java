/*
 * Lets the user tick attendance departments and returns the choice to the caller. The preselected
 * ids from the intent are split once. After the department list loads, each entry's selected flag
 * is set from those ids and mirrored in a CheckBox tagged with that department. Box clicks write
 * back to the flag. The header's right button joins the flagged ids and names in list order.
 */
package com.welnodor.ui.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.R;
import com.welnodor.model.AttendanceDeptModel;
import com.welnodor.model.Department;
import com.welnodor.net.SimpleHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 考勤部门选择：departmentstr 是已选部门的id（逗号分隔，"-1"为全部）；
 * 完成时返回 departments（id）和 departmentname。
 */
public class AttendanceDeptActivity extends Activity implements View.OnClickListener {
	private ViewGroup deptList;
	private List<Department> departments = new ArrayList<Department>();
	private List<String> chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_dept);
		((TextView) findViewById(R.id.txt_header_main_title)).setText("考勤部门");
		findViewById(R.id.btn_header_public_back).setOnClickListener(this);
		findViewById(R.id.btn_header_public_right).setOnClickListener(this);
		deptList = (ViewGroup) findViewById(R.id.dept_list);
		String str = getIntent().getStringExtra("departmentstr");
		// For example, "3,5" gives ["3", "5"], and "-1" anywhere in the list selects every
		// department.
		chosen = Arrays.asList((str == null ? "" : str).split(","));
		new SimpleHttpClient<AttendanceDeptModel>(new Handler()).getData(AttendanceDeptModel.class, "getdepartments",
				new ArrayList<NameValuePair>(), new SimpleHttpClient.NetCallback<AttendanceDeptModel>() {
					@Override
					public void callback(AttendanceDeptModel model) {
						// A null list becomes empty, so initView and the save loop never see null.
						departments = model.data == null ? new ArrayList<Department>() : model.data;
						initView();
					}

					@Override
					public void onErr(String msg) {
						Toast.makeText(AttendanceDeptActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
	}

	private void initView() {
		deptList.removeAllViews();
		boolean all = chosen.contains("-1");
		for (Department d : departments) {
			// The flag is recomputed from the intent's ids on every build, overwriting any earlier
			// value.
			d.selected = all || chosen.contains(d.id);
			CheckBox box = new CheckBox(this);
			box.setText(d.name);
			box.setTextColor(getResources().getColor(R.color.main_common_font));
			box.setChecked(d.selected);
			box.setTag(d);
			box.setOnClickListener(this);
			deptList.addView(box);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_header_public_back) {
			finish();
		} else if (v.getId() == R.id.btn_header_public_right) {
			StringBuilder ids = new StringBuilder();
			StringBuilder names = new StringBuilder();
			for (Department d : departments) {
				if (d.selected) {
					// Separators go only between entries: ids 3 and 5 give "3,5", and their names
					// are joined the same way.
					ids.append(ids.length() > 0 ? "," : "").append(d.id);
					names.append(names.length() > 0 ? "," : "").append(d.name);
				}
			}
			// With nothing ticked, the screen stays open with a toast instead of returning.
			if (ids.length() == 0) {
				Toast.makeText(this, "请选择考勤部门", Toast.LENGTH_LONG).show();
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("departments", ids.toString()).putExtra("departmentname",
					names.toString()));
			finish();
		} else if (v.getTag() instanceof Department) {
			((Department) v.getTag()).selected = ((CheckBox) v).isChecked();
		}
	}
}
