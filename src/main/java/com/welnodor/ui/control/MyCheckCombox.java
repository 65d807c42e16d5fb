/*
 * Builds a labelled row with a check box and a spinner whose choices come from comma-separated
 * combo data, with each entry split on "|" into a key and a name. addList fills the shared data
 * array and a string adapter that shows the names, so spinner position i refers to data[i]. An
 * initial value selects a row either by key or by name, depending on the field type, and each
 * selection stores the key or the name through the base control. The spinner is enabled only while
 * the box is checked.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.util.ControlType;
import com.welnodor.util.GlobalData;
import com.welnodor.util.LogUtil;

/**
 * 带复选框的下拉选择控件
 */
@SuppressLint("InflateParams")
public class MyCheckCombox extends MyBaseControl implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	private String comBoxData;
	private Spinner tvColumValue;
	private Context context;
	/**
	 * Field type code: LabCheckComboxValue makes the key (first part) the stored value, and any
	 * other type stores the name (second part).
	 */
	private int fliedType;
	private View mView;
	private TextView tLine;
	/**
	 * A value of 1 marks the field read-only; the first constructor then disables both the spinner
	 * and the check box.
	 */
	private int edited;
	/**
	 * Raw entries; this is null when comBoxData is empty, and the adapter then has no rows.
	 */
	private String[] data;

	@SuppressLint("DefaultLocale")
	public MyCheckCombox(Context context, FieldModel fieldModel, String value) {
		super(context);
		this.context = context;
		this.fliedType = Integer.parseInt(fieldModel.getFieldtype());
		this.edited = fieldModel.getEdited();
		this.comBoxData = fieldModel.getComBoxData();
		mView = LayoutInflater.from(context).inflate(R.layout.control_check_combox, null);
		TextView tv_name = (TextView) mView.findViewById(R.id.tv_columnName);
		CheckBox cb_item = (CheckBox) mView.findViewById(R.id.cb_item);
		cb_item.setOnCheckedChangeListener(this);

		tv_name.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		cb_item.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		tv_name.setText(fieldModel.getUsername() + " :");
		tvColumValue = (Spinner) mView.findViewById(R.id.tv_columnValue);
		tvColumValue.setEnabled(false);
		tvColumValue.setOnItemSelectedListener(this);
		tLine = (TextView) mView.findViewById(R.id.line);

		if (!TextUtils.isEmpty(fieldModel.getControlColor())) {
			tv_name.setTextColor(Color.parseColor(fieldModel.getControlColor()));
		}
		addList();
		// A keyed field selects the row whose key equals value, and any other field selects the
		// row whose name equals it; no match leaves the default selection.
		if (!TextUtils.isEmpty(value)) {
			if (fliedType == ControlType.LabCheckComboxValue) {
				setSpinnerItemSelectedByValue(value);
			} else {
				setSpinnerItemSelectedByText(value);
				
			}
		}

		if (edited == 1) {
			tvColumValue.setEnabled(false);
			// Disabling the box stops users from ticking it, since onCheckedChanged enables the
			// spinner without looking at edited.
			cb_item.setEnabled(false);
			mView.setBackgroundResource(R.color.circular);
			tvColumValue.setBackgroundResource(R.color.circular);
			tLine.setBackgroundResource(R.color.white);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(params);
		this.addView(mView);

	}

	public MyCheckCombox(Context context, SearchModel fieldModel, String value) {
		super(context);
		this.context = context;
		this.fliedType = fieldModel.getFieldtype();
		this.comBoxData = fieldModel.getComboxdata();

		mView = LayoutInflater.from(context).inflate(R.layout.control_check_combox, null);
		CheckBox cb_item = (CheckBox) mView.findViewById(R.id.cb_item);
		cb_item.setOnCheckedChangeListener(this);

		TextView tv_name = (TextView) mView.findViewById(R.id.tv_columnName);
		tv_name.setText(fieldModel.getUsername() + " :");
		tvColumValue = (Spinner) mView.findViewById(R.id.tv_columnValue);
		tvColumValue.setEnabled(false);
		tvColumValue.setOnItemSelectedListener(this);

		tv_name.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		cb_item.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		
		tLine = (TextView) mView.findViewById(R.id.line);
		addList();
		// Values containing "{#" are treated like empty ones: nothing is selected and the box
		// stays unticked. Both LabComboxValue and LabCheckComboxValue select by key here.
		if (!TextUtils.isEmpty(value) && !value.contains("{#")) {
			if (fliedType == ControlType.LabComboxValue || fliedType == ControlType.LabCheckComboxValue) {
				setSpinnerItemSelectedByValue(value);
			} else {
				setSpinnerItemSelectedByText(value);
			}
			// Ticking the box runs onCheckedChanged, which enables the spinner and whitens the
			// backgrounds.
			cb_item.setChecked(true);
			tvColumValue.setBackgroundColor(Color.WHITE);
			mView.setBackgroundColor(Color.WHITE);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(params);
		this.addView(mView);
	}

	private void addList() {
		String[] contentdata = new String[0];
		if (!TextUtils.isEmpty(getComBoxData())) {
			// Example: "1|Red,2|Blue" shows "Red" and "Blue"; an entry "|" splits into no parts
			// and shows the fixed placeholder text, while a lone "7" shows an empty row.
			data = getComBoxData().split(",");
			if (data != null) {
				contentdata = new String[data.length];
				for (int i = 0; i < data.length; i++) {
					String[] item = data[i].split("\\|");
					if (item == null || item.length == 0) {
						contentdata[i] = "请选择";
					} else {
						if (item.length >=2) {
							contentdata[i] = item[1];
						} else {
							contentdata[i] = "";
						}
					}
				}
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,contentdata);
		// The drop-down rows use the app's item layout, while the closed spinner uses the
		// platform's simple item layout.
		adapter.setDropDownViewResource(R.layout.control_autoedittext_item);
		tvColumValue.setAdapter(adapter);
	}

	public String getComBoxData() {
		return comBoxData;
	}

	public int getFliedType() {
		return fliedType;
	}

	public Spinner getTvColumValue() {
		return tvColumValue;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		tvColumValue.setEnabled(isChecked);
		tvColumValue.setBackgroundColor(isChecked ? Color.WHITE : getResources().getColor(R.color.circular));
		mView.setBackgroundColor(isChecked ? Color.WHITE : getResources().getColor(R.color.circular));

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
			// position indexes data directly, which works because the adapter was built with one
			// row per entry.
			String[] item = data[position].split("\\|");
			// For "1|Red", a keyed field stores "1" as both value and text, and other types store
			// "Red" for both; an entry with too few parts stores nothing.
			if (fliedType == ControlType.LabCheckComboxValue) {
				if (item.length >= 1) {
					setMyValue(item[0]);
					setMyText(item[0]);
				}
			} else {
				if (item.length >= 2) {
					setMyValue(item[1]);
					setMyText(item[1]);
				}
			}
            ((TextView)view).setTextSize(Float.parseFloat(GlobalData.getFontSize()));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void setComBoxData(String comBoxData) {
		this.comBoxData = comBoxData;
	}

	public void setFliedType(int fliedType) {
		this.fliedType = fliedType;
	}

	public void setSpinnerItemSelectedByText(String value) {
		SpinnerAdapter adapter = tvColumValue.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Logs each index under the "Tag" tag while searching.
			LogUtil.e("Tag", i + ""); 
			// Compares value against the display names built by addList; the first equal row is
			// selected, and onItemSelected then stores it.
			String text = adapter.getItem(i) + "";
				if (value.equals(text)) {
					tvColumValue.setSelection(i, true);
					break;
				}
		}
	}

	public void setSpinnerItemSelectedByValue(String value) {
		int count = tvColumValue.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// Matches on each entry's first part; like the search by text, it stops at the first
			// match and changes nothing when none matches.
			String[] item_data = data[i].split("\\|");
			if (item_data.length < 1)
				continue;
			String pid = item_data[0];
			if (value.equals(pid)) {
				tvColumValue.setSelection(i, true);
				break;
			}
		}
	}

	public void setTvColumValue(Spinner tvColumValue) {
		this.tvColumValue = tvColumValue;
	}
}
